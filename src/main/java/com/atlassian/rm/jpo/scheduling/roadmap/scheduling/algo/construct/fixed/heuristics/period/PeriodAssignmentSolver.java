package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period;

/**
 * Assigns the activities of a work slot to its resources, overbooking where needed.
 */
public interface PeriodAssignmentSolver
{
    /**
     * Every activity's work is placed, even beyond resource availability.
     */
    OverbookedPeriodAssignmentSolution solve(PeriodAssignmentProblem problem);
}
