// Stand-in host: the plug-ins installed in the host and whether they are enabled.
package standin.host;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.event.events.PluginEnabledEvent;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinPluginAccessor implements PluginAccessor
{
    private final EventPublisher eventPublisher;
    private final Map<String, Plugin> plugins = new ConcurrentHashMap<String, Plugin>();
    private final Set<String> enabled = ConcurrentHashMap.newKeySet();

    @Autowired
    public StandinPluginAccessor(final EventPublisher eventPublisher)
    {
        this.eventPublisher = eventPublisher;
    }

    @Override
    public Plugin getPlugin(final String key)
    {
        return plugins.get(key);
    }

    @Override
    public boolean isPluginEnabled(final String key)
    {
        return enabled.contains(key);
    }

    /**
     * The installed plug-ins.
     */
    public Collection<Plugin> getPlugins()
    {
        return plugins.values();
    }

    /**
     * Installs the plug-in, not enabled yet.
     */
    public void install(final Plugin plugin)
    {
        plugins.put(plugin.getKey(), plugin);
    }

    /**
     * Enables the installed plug-in and tells every listener so with a PluginEnabledEvent.
     */
    public void enable(final String key)
    {
        final Plugin plugin = plugins.get(key);
        if (plugin == null)
        {
            throw new IllegalArgumentException("No plug-in installed with key " + key);
        }
        enabled.add(key);
        eventPublisher.publish(new PluginEnabledEvent(plugin));
    }
}
