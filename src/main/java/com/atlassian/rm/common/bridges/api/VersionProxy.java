package com.atlassian.rm.common.bridges.api;

/**
 * Hands out the bridge implementation chosen for the running version.
 */
public interface VersionProxy<T>
{
    /**
     * PluginVersionProxy narrows this to throw PluginNotAvailableException when the plugin is
     * unavailable.
     */
    T get();
}
