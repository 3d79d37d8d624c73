package com.alnono.roadmap.common.rest.entities.scheduling;

import java.util.Set;

import javax.annotation.Nullable;

/**
 * When a work item is scheduled, from its start to its end (epoch milliseconds, the end exclusive; null when it is
 * not scheduled), and the violations and warnings of its schedule.
 */
public class RestWorkItemSchedule
{
    private final String workItemId;
    /**
     * Boxed, so an item that has only violations or warnings can carry no start and no end.
     */
    private final Long start;
    private final Long end;
    /**
     * Kept as given; the factory passes immutable copies.
     */
    private final Set<String> violations;
    private final Set<String> warnings;

    public RestWorkItemSchedule(final String workItemId, @Nullable final Long start, @Nullable final Long end, final Set<String> violations,
            final Set<String> warnings)
    {
        this.workItemId = workItemId;
        this.start = start;
        this.end = end;
        this.violations = violations;
        this.warnings = warnings;
    }

    public String getWorkItemId()
    {
        return workItemId;
    }

    @Nullable
    public Long getStart()
    {
        return start;
    }

    @Nullable
    public Long getEnd()
    {
        return end;
    }
}
