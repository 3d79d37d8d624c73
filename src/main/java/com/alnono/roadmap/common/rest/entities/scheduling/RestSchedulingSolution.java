package com.alnono.roadmap.common.rest.entities.scheduling;

import java.util.List;

/**
 * A calculated schedule of a plan: its assignments.
 */
public class RestSchedulingSolution
{
    private final List<RestSchedulingAssignment> assignments;

    public RestSchedulingSolution(final List<RestSchedulingAssignment> assignments)
    {
        this.assignments = assignments;
    }

    public List<RestSchedulingAssignment> getAssignments()
    {
        return assignments;
    }
}
