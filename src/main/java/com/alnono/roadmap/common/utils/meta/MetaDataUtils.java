package com.alnono.roadmap.common.utils.meta;

import com.alnono.roadmap.jira.common.components.Portfolio1PluginKeyProvider;
import com.atlassian.plugin.PluginAccessor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The plug-in's meta data the older generation's screens and calculations may show; the screens take it and read
 * none yet, a remote calculation sends the plug-in's version.
 */
@Component
public class MetaDataUtils
{
    private final PluginAccessor pluginAccessor;

    @Autowired
    public MetaDataUtils(final PluginAccessor pluginAccessor)
    {
        this.pluginAccessor = pluginAccessor;
    }

    public String getVersion()
    {
        // Looked up by the plug-in's own key on every call, with nothing cached. The version is
        // whatever the host's plug-in information holds.
        return pluginAccessor.getPlugin(Portfolio1PluginKeyProvider.PLUGIN_KEY).getPluginInformation().getVersion();
    }
}
