/*
 * Looks up the running plug-in through the plug-in accessor, by the key the key provider gives,
 * and wraps the version from its descriptor information in a JPOVersion.
 */
package com.atlassian.rm.common.core.meta;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.jira.launch.PluginKeyProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Facts about the installed plug-in.
 */
@Component("com.atlassian.rm.common.core.meta.PluginMetaData")
public class PluginMetaData
{
    private final PluginAccessor pluginAccessor;
    private final PluginKeyProvider pluginKeyProvider;

    @Autowired
    public PluginMetaData(final PluginAccessor pluginAccessor, final PluginKeyProvider pluginKeyProvider)
    {
        this.pluginAccessor = pluginAccessor;
        this.pluginKeyProvider = pluginKeyProvider;
    }

    public JPOVersion getVersion()
    {
        // Resolved again on every call rather than cached, and a new JPOVersion is made each time.
        return new JPOVersion(pluginAccessor.getPlugin(pluginKeyProvider.getPluginKey()).getPluginInformation().getVersion());
    }
}
