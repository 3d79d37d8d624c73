// Stand-in host: its launcher. Starts the plug-in as the host does, then runs the job named on the command line.
package standin.host;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.sal.api.lifecycle.LifecycleAware;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.osgi.framework.BundleContext;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Usage: Launcher [job ...]. With no job, the start is the job: the plug-in prints that it launched.
 * The host's services are the components of package standin.host; the plug-in is the one of
 * classpath:atlassian-plugin.xml, its components come from the Spring context file its descriptor names.
 */
public final class Launcher implements AutoCloseable
{
    private final AnnotationConfigApplicationContext host;
    private final StandinPlugin plugin;
    private final GenericXmlApplicationContext pluginContext;

    /**
     * Installs the plug-in and builds its Spring context: its beans are initialised, the first of the three
     * signals the plug-in waits for.
     */
    public Launcher()
    {
        host = new AnnotationConfigApplicationContext("standin.host");
        plugin = StandinPlugin.read("atlassian-plugin.xml");
        host.getBean(StandinPluginAccessor.class).install(plugin);
        pluginContext = new GenericXmlApplicationContext();
        pluginContext.setParent(host);
        pluginContext.load("classpath:" + plugin.getSpringContext());
        pluginContext.refresh();
        exportPublicComponents();
    }

    /**
     * Registers the plug-in's public components (descriptor: component public="true") in the host's service registry,
     * under the interfaces they are declared with, for other plug-ins (and the plug-in's own bridges) to find.
     */
    private void exportPublicComponents()
    {
        for (final Element component : plugin.getModules("component"))
        {
            if ("true".equals(component.getAttribute("public")))
            {
                final NodeList interfaces = component.getElementsByTagName("interface");
                final String[] names = new String[interfaces.getLength()];
                for (int i = 0; i < names.length; i++)
                {
                    names[i] = interfaces.item(i).getTextContent().trim();
                }
                try
                {
                    host.getBean(BundleContext.class).registerService(names, pluginContext.getBean(Class.forName(component.getAttribute("class"))), null);
                }
                catch (final ClassNotFoundException e)
                {
                    throw new IllegalStateException("The plug-in has no class " + component.getAttribute("class"), e);
                }
            }
        }
    }

    /**
     * The other two signals: the plug-in is enabled (PluginEnabledEvent), and the host has started (onStart
     * to the plug-in's lifecycle listeners).
     */
    public void start()
    {
        host.getBean(StandinPluginAccessor.class).enable(plugin.getKey());
        for (final LifecycleAware listener : pluginContext.getBeansOfType(LifecycleAware.class).values())
        {
            listener.onStart();
        }
    }

    public <T> T getBean(final Class<T> type)
    {
        return pluginContext.getBean(type);
    }

    /**
     * Runs the job the command line names; each job area adds its jobs here.
     */
    void run(final String... job) throws Exception
    {
        if (job.length == 0)
        {
            return;
        }
        logIn();
        switch (job[0])
        {
            case "menu":
                System.out.println(String.join(System.lineSeparator(),
                        new WebFragments(plugin, pluginContext.getAutowireCapableBeanFactory(), host.getBean(JiraAuthenticationContext.class)).menu(job[1])));
                break;
            case "web":
                System.out.println(new WebActions(plugin, pluginContext.getAutowireCapableBeanFactory()).run(job[1], parameters(job)));
                break;
            case "update-issue":
                updateIssue(job[1], parameters(job));
                break;
            default:
                throw new IllegalArgumentException("Unknown job: " + String.join(" ", job));
        }
    }

    /**
     * The user named by the setting standin.user (STANDIN_USER) is logged in for the job; without it the job runs
     * anonymously.
     */
    private void logIn()
    {
        final String userName = HostDatabase.setting("standin.user", null);
        if (userName != null)
        {
            final ApplicationUser user = host.getBean(UserManager.class).getUserByName(userName);
            if (user == null)
            {
                throw new IllegalArgumentException("No user is named " + userName);
            }
            host.getBean(JiraAuthenticationContext.class).setLoggedInUser(user);
        }
    }

    /**
     * The job's arguments after its first two as name=value pairs.
     */
    private static Map<String, String> parameters(final String... job)
    {
        final Map<String, String> parameters = new LinkedHashMap<String, String>();
        for (final String parameter : Arrays.copyOfRange(job, 2, job.length))
        {
            final int equals = parameter.indexOf('=');
            if (equals < 1)
            {
                throw new IllegalArgumentException("Not name=value: " + parameter);
            }
            parameters.put(parameter.substring(0, equals), parameter.substring(equals + 1));
        }
        return parameters;
    }

    /**
     * The logged-in user changes the issue's fields (by their ids, as summary, description, timetracking_originalestimate,
     * customfield_10000) as the host's edit screen does; the host then publishes the issue's update event.
     */
    private void updateIssue(final String key, final Map<String, String> fields)
    {
        final IssueService issueService = host.getBean(IssueService.class);
        final ApplicationUser user = host.getBean(JiraAuthenticationContext.class).getUser();
        final MutableIssue issue = host.getBean(IssueManager.class).getIssueObject(key);
        if (issue == null)
        {
            throw new IllegalArgumentException("No issue has the key " + key);
        }
        final Map<String, String[]> values = new LinkedHashMap<String, String[]>();
        for (final Map.Entry<String, String> field : fields.entrySet())
        {
            values.put(field.getKey(), new String[] {field.getValue()});
        }
        final IssueService.UpdateValidationResult validation = issueService.validateUpdate(user, issue.getId(), issueService.newIssueInputParameters(values));
        if (!validation.isValid())
        {
            System.out.println(key + " not updated: " + validation.getErrorCollection().getErrorMessages() + " " + validation.getErrorCollection().getErrors());
            return;
        }
        final IssueService.IssueResult result = issueService.update(user, validation);
        host.getBean(EventPublisher.class).publish(new IssueEvent(result.getIssue(), user, EventType.ISSUE_UPDATED_ID));
        System.out.println(key + " updated");
    }

    @Override
    public void close()
    {
        for (final LifecycleAware listener : pluginContext.getBeansOfType(LifecycleAware.class).values())
        {
            listener.onStop();
        }
        pluginContext.close();
        host.close();
    }

    public static void main(final String[] args) throws Exception
    {
        try (Launcher launcher = new Launcher())
        {
            launcher.start();
            launcher.run(args);
        }
    }
}
