// Stand-in host: its launcher. Starts the plug-in as the host does, then runs the job named on the command line.
package standin.host;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.sal.api.lifecycle.LifecycleAware;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * Usage: Launcher [job ...]. With no job, the start is the job: the plug-in prints that it launched.
 * The host's services are the components of package standin.host; the plug-in is the one of
 * classpath:atlassian-plugin.xml, its components come from the Spring context file its descriptor names.
 * The host has the plug-ins of OTHER_PLUGINS installed beside it, each from its own descriptor and Spring context.
 */
public final class Launcher implements AutoCloseable
{
    /**
     * The descriptors of the other plug-ins installed in the host: the team management plug-in.
     */
    private static final String[] OTHER_PLUGINS = {"atlassian-plugin-teams.xml"};

    private final AnnotationConfigApplicationContext host;
    private final StandinPlugin plugin;
    private final GenericXmlApplicationContext pluginContext;
    private final Map<StandinPlugin, GenericXmlApplicationContext> installed = new LinkedHashMap<StandinPlugin, GenericXmlApplicationContext>();
    private final List<StandinModules> modules = new ArrayList<StandinModules>();
    private final StandinPlugin jpoPlugin;

    /**
     * Installs the plug-ins and builds their Spring contexts: their beans are initialised, the first of the three
     * signals the plug-in waits for.
     */
    public Launcher()
    {
        host = new AnnotationConfigApplicationContext("standin.host");
        for (final String descriptor : OTHER_PLUGINS)
        {
            install(StandinPlugin.read(descriptor));
        }
        plugin = StandinPlugin.read("atlassian-plugin.xml");
        pluginContext = install(plugin);
        // the plug-in "com.atlassian.jpo" (jpo-plugin.xml): its modules are classes of this plug-in, made with its components
        jpoPlugin = StandinPlugin.read("jpo-plugin.xml");
        host.getBean(StandinPluginAccessor.class).install(jpoPlugin);
        installModules(jpoPlugin, pluginContext);
    }

    /**
     * The plug-in's context is a child of the host's; its modules and exported components join the host.
     */
    private GenericXmlApplicationContext install(final StandinPlugin installedPlugin)
    {
        host.getBean(StandinPluginAccessor.class).install(installedPlugin);
        final GenericXmlApplicationContext context = new GenericXmlApplicationContext();
        context.setParent(host);
        context.load("classpath:" + installedPlugin.getSpringContext());
        context.refresh();
        installed.put(installedPlugin, context);
        installModules(installedPlugin, context);
        return context;
    }

    private void installModules(final StandinPlugin modulesPlugin, final ApplicationContext context)
    {
        final StandinModules pluginModules = new StandinModules(modulesPlugin, context);
        pluginModules.install(host.getBean(BundleContext.class));
        modules.add(pluginModules);
    }

    /**
     * The other two signals: each plug-in is enabled (PluginEnabledEvent), and the host has started (onStart
     * to the plug-ins' lifecycle listeners).
     */
    public void start()
    {
        host.getBean(StandinPluginAccessor.class).enable(jpoPlugin.getKey());
        for (final Map.Entry<StandinPlugin, GenericXmlApplicationContext> installedPlugin : installed.entrySet())
        {
            host.getBean(StandinPluginAccessor.class).enable(installedPlugin.getKey().getKey());
            for (final LifecycleAware listener : installedPlugin.getValue().getBeansOfType(LifecycleAware.class).values())
            {
                listener.onStart();
            }
        }
    }

    public <T> T getBean(final Class<T> type)
    {
        return pluginContext.getBean(type);
    }

    /**
     * Runs the job the command line names.
     */
    void run(final String... job) throws Exception
    {
        if (job.length == 0)
        {
            return;
        }
        switch (job[0])
        {
            case "rest":
                System.out.println(rest(job[1], job[2], job.length > 3 ? job[3] : null));
                break;
            case "issue":
                System.out.println(issue(job[1]));
                break;
            case "jql":
                System.out.println(jql(job[1]));
                break;
            case "jql-values":
                System.out.println(jqlValues(job[1], job[2]));
                break;
            case "update-issue":
                System.out.println(updateIssue(job[1], Arrays.copyOfRange(job, 2, job.length)));
                break;
            case "delete-issue":
                System.out.println(deleteIssue(job[1]));
                break;
            case "menu":
                System.out.println(menu(job[1]));
                break;
            case "resource":
                System.out.println(resource(job[1]));
                break;
            case "web":
                System.out.println(web(job[1], Arrays.copyOfRange(job, 2, job.length)));
                break;
            default:
                throw new IllegalArgumentException("Unknown job: " + String.join(" ", job));
        }
    }

    /**
     * The rest job: the answer of the installed plug-ins' REST modules to a request (METHOD /rest/PATH [JSON]).
     */
    public String rest(final String method, final String path, final String json)
    {
        logIn();
        return new StandinRest(Collections.<StandinPlugin, ApplicationContext>unmodifiableMap(installed)).serve(method, path, json);
    }

    /**
     * The issue job: the issue's view.
     */
    public String issue(final String key)
    {
        logIn();
        return new StandinIssueJobs(host).issue(key);
    }

    /**
     * The jql job: the keys of the issues the query finds.
     */
    public String jql(final String query)
    {
        logIn();
        return new StandinIssueJobs(host).jql(query);
    }

    /**
     * The jql-values job: the values the JQL editor suggests for the field's clause as the user types the prefix.
     */
    public String jqlValues(final String field, final String prefix)
    {
        logIn();
        return new StandinIssueJobs(host).jqlValues(field, prefix);
    }

    /**
     * The update-issue job: sets custom fields of the plug-ins' types (field=value) as the issue's edit screen does.
     */
    public String updateIssue(final String key, final String... assignments)
    {
        logIn();
        return new StandinIssueJobs(host).update(key, assignments);
    }

    /**
     * The delete-issue job: the host deletes the issue and publishes its event.
     */
    public String deleteIssue(final String key)
    {
        logIn();
        return new StandinIssueJobs(host).delete(key);
    }

    /**
     * The menu job: the web items and link factories' links of the menu location that the user sees.
     */
    public String menu(final String location)
    {
        logIn();
        return String.join(System.lineSeparator(), new WebFragments(plugin, pluginContext.getAutowireCapableBeanFactory(),
                host.getBean(JiraAuthenticationContext.class)).menu(location));
    }

    /**
     * The resource job: the address of the plug-in's web resource of the key, with the parameters its url-reading
     * conditions write, and whether the host serves it to the user.
     */
    public String resource(final String key)
    {
        logIn();
        return new WebResources(plugin, pluginContext.getAutowireCapableBeanFactory()).serve(key);
    }

    /**
     * The web job: the result of the plug-in's web action of the alias, on the request's parameters (name=value), and
     * the view it shows.
     */
    public String web(final String alias, final String... parameters) throws Exception
    {
        logIn();
        final Map<String, String> values = new LinkedHashMap<String, String>();
        for (final String parameter : parameters)
        {
            values.put(parameter.substring(0, parameter.indexOf('=')), parameter.substring(parameter.indexOf('=') + 1));
        }
        return new WebActions(plugin, pluginContext.getAutowireCapableBeanFactory()).run(alias, values);
    }

    /**
     * Jobs run as the user the setting standin.user (STANDIN_USER) names; none: anonymous.
     */
    private void logIn()
    {
        final String userName = HostDatabase.setting("standin.user", null);
        host.getBean(JiraAuthenticationContext.class).setLoggedInUser(userName == null ? null : host.getBean(UserManager.class).getUserByName(userName));
    }

    @Override
    public void close()
    {
        final List<StandinPlugin> plugins = new ArrayList<StandinPlugin>(installed.keySet());
        Collections.reverse(plugins);
        for (final StandinPlugin installedPlugin : plugins)
        {
            final GenericXmlApplicationContext context = installed.get(installedPlugin);
            for (final LifecycleAware listener : context.getBeansOfType(LifecycleAware.class).values())
            {
                listener.onStop();
            }
            context.close();
        }
        for (final StandinModules pluginModules : modules)
        {
            pluginModules.uninstall();
        }
        host.close();
    }

    public static void main(final String[] args) throws Exception
    {
        try (Launcher launcher = new Launcher())
        {
            // standin.start=false: the job comes while the host is still starting, before the plug-ins' start signals
            if (Boolean.parseBoolean(HostDatabase.setting("standin.start", "true")))
            {
                launcher.start();
            }
            launcher.run(args);
        }
    }
}
