// Stand-in for the host's plug-in framework: an installed plug-in.
package com.atlassian.plugin;

public interface Plugin
{
    String getKey();

    PluginInformation getPluginInformation();
}
