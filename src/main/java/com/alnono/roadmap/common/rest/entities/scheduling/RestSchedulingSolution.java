package com.alnono.roadmap.common.rest.entities.scheduling;

import java.util.List;

/**
 * A calculated schedule of a plan, for the plan's version: its assignments, when each work item is done with its
 * violations and warnings, the teams' bottlenecks, and how long the calculation took (milliseconds to create the
 * solver and to solve; null when not known).
 */
public class RestSchedulingSolution
{
    /**
     * The plan version the schedule was calculated for, so a reader can tell which version of the
     * plan the schedule belongs to.
     */
    private final long version;
    private final List<RestSchedulingAssignment> assignments;
    private final List<RestWorkItemSchedule> workItems;
    private final List<RestSlotBottleneck> bottlenecks;
    /**
     * Both are null until setMetaData runs; a default Gson leaves null fields out of the JSON.
     */
    private Long solverCreationTime;
    private Long solveTime;

    public RestSchedulingSolution(final long version, final List<RestSchedulingAssignment> assignments, final List<RestWorkItemSchedule> workItems,
            final List<RestSlotBottleneck> bottlenecks)
    {
        this.version = version;
        // The lists are kept as given, not copied.
        this.assignments = assignments;
        this.workItems = workItems;
        this.bottlenecks = bottlenecks;
    }

    public List<RestSchedulingAssignment> getAssignments()
    {
        return assignments;
    }

    public List<RestWorkItemSchedule> getWorkItems()
    {
        return workItems;
    }

    public List<RestSlotBottleneck> getBottlenecks()
    {
        return bottlenecks;
    }

    public void setMetaData(final long solverCreationTime, final long solveTime)
    {
        this.solverCreationTime = solverCreationTime;
        this.solveTime = solveTime;
    }

    public Long getSolverCreationTime()
    {
        return solverCreationTime;
    }

    public Long getSolveTime()
    {
        return solveTime;
    }
}
