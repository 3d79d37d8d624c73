// Stand-in for the host's plug-in framework: looks up installed plug-ins.
package com.atlassian.plugin;

public interface PluginAccessor
{
    /**
     * The installed plug-in with this key, or null.
     */
    Plugin getPlugin(String key);

    boolean isPluginEnabled(String key);
}
