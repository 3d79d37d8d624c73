/*
 * Solves a period assignment problem with the iterative fixed-slot solver. It wraps the problem in
 * the solver's form, runs the solver, and converts the result back into an overbooked assignment
 * array. The returned result pairs that solution with the solver's wall-clock running time in
 * milliseconds.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.heur.jpo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotsAssignmentSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve.IterativeMultiSlotAssignmentSolver;
import com.atlassian.rm.jpo.schedulingx.overbook.OverbookedAssignmentSolution;
import com.atlassian.rm.jpo.schedulingx.overbook.OverbookedPeriodAssignmentSolver;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;
import com.atlassian.rm.jpo.schedulingx.overbook.math.ExperimentResult;

public class OverbookedSolverJpoImpl implements OverbookedPeriodAssignmentSolver
{
    /**
     * One solver instance is created per object and reused by every solve call on it.
     */
    IterativeMultiSlotAssignmentSolver jpoSolver = new IterativeMultiSlotAssignmentSolver();

    @Override public ExperimentResult<OverbookedAssignmentSolution> solve(final PeriodAssignmentProblem problem)
    {
        final JpoFixedSlotProblemWrapper jpoProblem = JpoFixedSlotProblemWrapper.create(problem);

        // Timing brackets only the solver call, so wrapping the problem and converting the
        // solution are not counted; e.g. start 1000 and end 1250 report 250 ms.
        final long startMs = System.currentTimeMillis();
        final FixedSlotsAssignmentSolution jpoSolution = jpoSolver.solve(jpoProblem);
        final long endMs = System.currentTimeMillis();

        final OverbookedAssignmentSolution solution = JpoOverbookedAssignmentSolutionWrapper.create(jpoSolution, jpoProblem, problem);
        return ExperimentResult.of(solution, endMs-startMs);
    }
}
