package com.atlassian.rm.jpo.plugin.views.common.dependencies;

import com.atlassian.rm.common.bridges.agile.availability.AgileAvailabilityService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Whether what the plug-in's pages need beside the host is there: the agile add-on, installed, enabled and at least
 * of its minimum version.
 */
@Component("com.atlassian.rm.jpo.plugin.views.common.dependencies.DependenciesController")
public class DependenciesController
{
    private final AgileAvailabilityService agileAvailabilityService;

    @Autowired
    public DependenciesController(final AgileAvailabilityService agileAvailabilityService)
    {
        this.agileAvailabilityService = agileAvailabilityService;
    }

    /**
     * Only the agile add-on is checked, so a false here means the agile add-on is unavailable.
     */
    public boolean areDependenciesSatisfied()
    {
        return agileAvailabilityService.isAgileAvailable();
    }
}
