package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity;

import com.google.common.base.Optional;

/**
 * Meets an activity's demand within the resources' availability.
 */
public interface ActivityAssignmentSolver
{
    /**
     * Absent when the demand cannot be met without overbooking.
     */
    Optional<ActivityAssignmentSolution> solveWithoutOverbooking(ActivityAssignmentProblem problem);
}
