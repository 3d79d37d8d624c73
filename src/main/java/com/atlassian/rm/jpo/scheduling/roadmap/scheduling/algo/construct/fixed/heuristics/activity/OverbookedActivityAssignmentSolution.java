package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity;

/**
 * An activity assignment that may exceed the resources' availability.
 */
public interface OverbookedActivityAssignmentSolution extends ActivityAssignment
{
    /**
     * The work beyond availability.
     */
    float getOverbookedSum();
}
