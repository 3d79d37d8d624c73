// Stand-in host: its launcher. Starts the plug-in as the host does, then runs the job named on the command line.
package standin.host;

import com.atlassian.sal.api.lifecycle.LifecycleAware;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;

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
    private final StandinPlugin jpoPlugin;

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
        StandinModules.install(plugin, pluginContext);
        // the plug-in "com.atlassian.jpo": modules of the roadmap plug-in's classes, made with its components
        jpoPlugin = StandinPlugin.read("jpo-plugin.xml");
        host.getBean(StandinPluginAccessor.class).install(jpoPlugin);
        StandinModules.install(jpoPlugin, pluginContext);
    }

    /**
     * The other two signals: the plug-in is enabled (PluginEnabledEvent), and the host has started (onStart
     * to the plug-in's lifecycle listeners).
     */
    public void start()
    {
        host.getBean(StandinPluginAccessor.class).enable(plugin.getKey());
        host.getBean(StandinPluginAccessor.class).enable(jpoPlugin.getKey());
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
        if (job.length > 0 && new IssueJobs(host, System.out).run(job))
        {
            return;
        }
        if (job.length > 0)
        {
            throw new IllegalArgumentException("Unknown job: " + String.join(" ", job));
        }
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
