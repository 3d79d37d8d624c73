package com.atlassian.rm.jpo.plugin.views.plan.common;

import java.util.List;

/**
 * A plan's scenario as a page of the current request loaded it: the plan's title and the projects its issue sources
 * reach.
 */
public class CachedPlanInformation
{
    private final long planId;
    private final long scenarioId;
    private final String title;
    private final List<Long> projectIds;

    public CachedPlanInformation(final long planId, final long scenarioId, final String title, final List<Long> projectIds)
    {
        this.planId = planId;
        this.scenarioId = scenarioId;
        this.title = title;
        this.projectIds = projectIds;
    }

    public long getPlanId()
    {
        return planId;
    }

    public long getScenarioId()
    {
        return scenarioId;
    }

    public String getTitle()
    {
        return title;
    }

    public List<Long> getProjectIds()
    {
        return projectIds;
    }
}
