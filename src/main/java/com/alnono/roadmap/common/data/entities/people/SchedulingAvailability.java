/*
 * Pairs an interval with hours a week. Start, end and the value itself may each be null, and a
 * null value is passed through unchanged.
 */
package com.alnono.roadmap.common.data.entities.people;

import javax.annotation.Nullable;

/**
 * The hours a week a resource works during an interval.
 */
public class SchedulingAvailability extends SchedulingInterval
{
    private final Double availability;

    public SchedulingAvailability(@Nullable final Long startDate, @Nullable final Long endDate, @Nullable final Double availability)
    {
        super(startDate, endDate);
        this.availability = availability;
    }

    @Nullable
    public Double getAvailability()
    {
        return availability;
    }
}
