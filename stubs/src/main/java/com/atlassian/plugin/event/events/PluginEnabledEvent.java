// Stand-in for the host's plug-in framework: published once a plug-in is enabled.
package com.atlassian.plugin.event.events;

import com.atlassian.plugin.Plugin;

public class PluginEnabledEvent
{
    private final Plugin plugin;

    public PluginEnabledEvent(final Plugin plugin)
    {
        this.plugin = plugin;
    }

    public Plugin getPlugin()
    {
        return plugin;
    }
}
