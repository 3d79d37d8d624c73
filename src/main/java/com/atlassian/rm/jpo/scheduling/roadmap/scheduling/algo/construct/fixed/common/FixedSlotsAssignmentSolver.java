package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common;

/**
 * Assigns the work of the items committed to work slots to the resources of those slots.
 */
public interface FixedSlotsAssignmentSolver
{
    /**
     * The returned view answers by-id queries only for items held by its slot solutions.
     */
    FixedSlotsAssignmentSolution solve(IFixedSlotsAssignmentProblem slotsAssignmentProblem);
}
