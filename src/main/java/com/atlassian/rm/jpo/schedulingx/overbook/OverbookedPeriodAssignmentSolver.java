package com.atlassian.rm.jpo.schedulingx.overbook;

import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;
import com.atlassian.rm.jpo.schedulingx.overbook.math.ExperimentResult;

/**
 * Solves the resource assignment problem where a given number of resources need to be assigned for the solution to be feasible.
 */
public interface OverbookedPeriodAssignmentSolver
{
    /**
     * Returns the solution together with the run's experiment data. The solution may break
     * capacity constraints, and the validator counts how many.
     */
    ExperimentResult<OverbookedAssignmentSolution> solve(PeriodAssignmentProblem period);
}
