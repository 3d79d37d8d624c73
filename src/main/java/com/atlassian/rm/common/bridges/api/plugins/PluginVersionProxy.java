package com.atlassian.rm.common.bridges.api.plugins;

import com.atlassian.rm.common.bridges.api.VersionProxy;

/**
 * Hands out the bridge chosen for the installed version of another plugin.
 */
public interface PluginVersionProxy<TSpringInterface> extends VersionProxy<TSpringInterface>
{
    /**
     * Unchecked; declared to show that get fails when the plugin is unavailable.
     */
    @Override
    TSpringInterface get() throws PluginNotAvailableException;
}
