package com.atlassian.rm.common.bridges.api.plugins;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.api.Version;
import com.google.common.base.Optional;

/**
 * Tells whether a plugin is installed, enabled and at least of a minimum version.
 */
public class PluginAvailabilityChecker
{
    private final String pluginKey;
    private final Optional<Version> minimumVersion;
    private final PluginAccessor pluginAccessor;

    public PluginAvailabilityChecker(final String pluginKey, final Optional<Version> minimumVersion, final PluginAccessor pluginAccessor)
    {
        this.pluginKey = pluginKey;
        this.minimumVersion = minimumVersion;
        this.pluginAccessor = pluginAccessor;
    }

    /**
     * The installed plugin's version, or null when it is not installed.
     */
    public String getVersion()
    {
        final Plugin plugin = pluginAccessor.getPlugin(pluginKey);
        return plugin == null || plugin.getPluginInformation() == null ? null : plugin.getPluginInformation().getVersion();
    }

    public boolean isInstalled()
    {
        return getVersion() != null;
    }

    public boolean isEnabled()
    {
        return pluginAccessor.isPluginEnabled(pluginKey);
    }

    public boolean hasMinimumVersion()
    {
        final String version = getVersion();
        // With no minimum set, any installed version passes.
        return version != null && (!minimumVersion.isPresent() || new Version(version).isInRange(minimumVersion.get()));
    }

    public boolean isAvailable()
    {
        // Needs no separate isInstalled check: hasMinimumVersion is already false when no version
        // can be read.
        return isEnabled() && hasMinimumVersion();
    }

    /**
     * The version when the plugin is available, otherwise null.
     */
    public String getVersionIfAvailable()
    {
        // Reads the plugin again after the check, so a change in between can yield a different or
        // null version.
        return isAvailable() ? getVersion() : null;
    }
}
