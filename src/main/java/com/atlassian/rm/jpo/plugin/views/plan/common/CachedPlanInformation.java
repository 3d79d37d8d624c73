package com.atlassian.rm.jpo.plugin.views.plan.common;

/**
 * A plan's scenario as a page of the current request loaded it: the scenario and the plan's title.
 */
public class CachedPlanInformation
{
    /**
     * The scenario is known to belong to the plan, because load checks this before building the
     * object.
     */
    private final long scenarioId;
    private final String title;

    public CachedPlanInformation(final long scenarioId, final String title)
    {
        this.scenarioId = scenarioId;
        this.title = title;
    }

    public long getScenarioId()
    {
        return scenarioId;
    }

    public String getTitle()
    {
        return title;
    }
}
