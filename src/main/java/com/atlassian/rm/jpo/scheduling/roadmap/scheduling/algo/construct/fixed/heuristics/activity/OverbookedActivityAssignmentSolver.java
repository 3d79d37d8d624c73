package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity;

import com.google.common.base.Optional;

/**
 * Meets an activity's demand, overbooking resources where their availability does not suffice.
 */
public interface OverbookedActivityAssignmentSolver
{
    /**
     * Absent when the LP has no feasible solution.
     */
    Optional<OverbookedActivityAssignmentSolution> solve(ActivityAssignmentProblem problem);
}
