package com.atlassian.rm.jpo.core.report.generic;

import com.google.common.base.Optional;

/**
 * A shared report: a view of a plan's scenario that its link (the report's hash) opens, with an optional title.
 */
public class GenericReport
{
    private final long planId;
    private final long scenarioId;
    /**
     * This is Guava's Optional, not java.util's. It is absent when the stored TITLE is null.
     */
    private final Optional<String> title;

    /**
     * The title must itself be non-null; pass Optional.absent() for no title.
     */
    public GenericReport(final long planId, final long scenarioId, final Optional<String> title)
    {
        this.planId = planId;
        this.scenarioId = scenarioId;
        this.title = title;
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
