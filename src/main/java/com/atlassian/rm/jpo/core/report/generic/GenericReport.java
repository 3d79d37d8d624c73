package com.atlassian.rm.jpo.core.report.generic;

import com.google.common.base.Optional;

/**
 * A shared report: a view of a plan's scenario that its link (the report's hash) opens, with an optional title.
 */
public class GenericReport
{
    private final String hash;
    private final long planId;
    private final long scenarioId;
    private final Optional<String> title;

    public GenericReport(final String hash, final long planId, final long scenarioId, final Optional<String> title)
    {
        this.hash = hash;
        this.planId = planId;
        this.scenarioId = scenarioId;
        this.title = title;
    }

    public String getHash()
    {
        return hash;
    }

    public long getPlanId()
    {
        return planId;
    }

    public long getScenarioId()
    {
        return scenarioId;
    }

    public Optional<String> getTitle()
    {
        return title;
    }
}
