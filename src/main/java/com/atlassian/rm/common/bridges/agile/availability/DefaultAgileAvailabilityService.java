/*
 * Answers whether the agile add-on can be used, and which version is installed, by delegating both
 * questions to one PluginAvailabilityChecker. The checker is built once, at construction, for a
 * fixed plugin key and the minimum version taken from Agile.
 */
package com.atlassian.rm.common.bridges.agile.availability;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.agile.Agile;
import com.atlassian.rm.common.bridges.api.plugins.PluginAvailabilityChecker;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.agile.availability.DefaultAgileAvailabilityService")
public class DefaultAgileAvailabilityService implements AgileAvailabilityService
{
    private final PluginAvailabilityChecker pluginAvailabilityChecker;

    @Autowired
    public DefaultAgileAvailabilityService(final PluginAccessor pluginAccessor)
    {
        // Optional.of makes the minimum version present for every check. Agile.MINIMUM_VERSION
        // must therefore not be null, or Guava's Optional.of throws while the bean is being
        // created.
        this.pluginAvailabilityChecker = new PluginAvailabilityChecker("com.pyxis.greenhopper.jira",
                Optional.of(Agile.MINIMUM_VERSION), pluginAccessor);
    }

    @Override
    public boolean isAgileAvailable()
    {
        return pluginAvailabilityChecker.isAvailable();
    }

    @Override
    public String getVersion()
    {
        return pluginAvailabilityChecker.getVersion();
    }
}
