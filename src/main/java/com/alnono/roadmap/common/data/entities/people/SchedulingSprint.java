/*
 * Ties an id to an interval. The primitive long dates mean a sprint always has both a start and an
 * end.
 */
package com.alnono.roadmap.common.data.entities.people;

/**
 * A sprint a team has defined.
 */
public class SchedulingSprint extends SchedulingInterval
{
    private final String id;

    public SchedulingSprint(final String id, final long startDate, final long endDate)
    {
        super(startDate, endDate);
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
