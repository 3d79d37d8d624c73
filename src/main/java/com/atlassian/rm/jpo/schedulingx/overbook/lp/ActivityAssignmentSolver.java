package com.atlassian.rm.jpo.schedulingx.overbook.lp;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;
import com.google.common.base.Optional;

/**
 * Solves an ActivityAssignmentProblem. Both methods report failure through an absent Optional.
 */
public interface ActivityAssignmentSolver {

    /**
     *
     * @param problem the problem to solve.
     *
     * @return an absent {@link Optional} iff either no feasible solution is found for the given problem or
     *          some unexpected error occurs.
     */
    Optional<ActivityAssignmentSolution> solveWithoutOverbooking(ActivityAssignmentProblem problem);

    /**
     * Same as {@link #solveWithoutOverbooking(ActivityAssignmentProblem)} but also returns solutions
     * that may assign "overbooked" resources to skills.
     *
     * @param problem the problem to solve.
     *
     * @return {@code Optional(solution)} iff a feasible solution can be found.
     */
    Optional<ActivityAssignmentSolution> solveWithOverbooking(ActivityAssignmentProblem problem);
}
