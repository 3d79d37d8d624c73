package com.alnono.roadmap.common.data.entities.people;

import javax.annotation.Nullable;

/**
 * A span of days (epoch milliseconds of their starts, UTC): without start it is open to the past, without end open
 * to the future.
 */
public class SchedulingInterval
{
    /**
     * With both ends null the interval covers every day. Nothing here keeps the start before the
     * end.
     */
    private final Long startDate;
    private final Long endDate;

    public SchedulingInterval(@Nullable final Long startDate, @Nullable final Long endDate)
    {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Nullable
    public Long getStartDate()
    {
        return startDate;
    }

    @Nullable
    public Long getEndDate()
    {
        return endDate;
    }

    @Override
    public String toString()
    {
        // Uses the subclass's simple name, so an availability or a sprint prints as such.
        return getClass().getSimpleName() + " [" + startDate + ", " + endDate + "]";
    }
}
