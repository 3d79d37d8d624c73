/*
 * Times one sub-problem solve and turns the shared assignments map into a validated solution for
 * the given period problem. solve asks getSubProblem for an activity sub-problem and hands it to
 * the overbooking-capable activity solver. Only when that solver returns a result does solve build
 * a solution from the assignments map and the problem; otherwise it returns an empty experiment
 * result. Subclasses share the package-visible assignments map and can override getSubProblem to
 * supply the sub-problem.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.heur;

import com.atlassian.rm.jpo.schedulingx.overbook.DefaultOverbookedAssignmentSolution;
import com.atlassian.rm.jpo.schedulingx.overbook.OverbookedAssignmentSolution;
import com.atlassian.rm.jpo.schedulingx.overbook.OverbookedPeriodAssignmentSolver;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period.ActivityResourceSkillVariable;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;
import com.atlassian.rm.jpo.schedulingx.overbook.lp.ActivityAssignmentSolution;
import com.atlassian.rm.jpo.schedulingx.overbook.lp.ActivityAssignmentSolver;
import com.atlassian.rm.jpo.schedulingx.overbook.lp.ActivityAssignmentSolverCplexImpl;
import com.atlassian.rm.jpo.schedulingx.overbook.math.ExperimentResult;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.Map;

abstract class BaseSolver implements OverbookedPeriodAssignmentSolver
{
    /**
     * Keyed by activity, resource and skill, and read by solve when the solution is built; package
     * visibility lets code in this package fill it before solve runs.
     */
    Map<ActivityResourceSkillVariable, Double> assignments = Maps.newHashMap();
    private final ActivityAssignmentSolver activityAssignmentSolver = new ActivityAssignmentSolverCplexImpl();

    @Override
    public ExperimentResult<OverbookedAssignmentSolution> solve(PeriodAssignmentProblem problem)
    {
        long startMs = System.currentTimeMillis();

        ActivityAssignmentProblem subProblem = getSubProblem();

        Optional<ActivityAssignmentSolution> subProblemSolution = activityAssignmentSolver.solveWithOverbooking(subProblem);

        if (subProblemSolution.isPresent())
        {
            // The elapsed time covers only the sub-problem solve; the validation step on the next
            // line is not included.
            double solverTimeMs = System.currentTimeMillis() - startMs;
            Optional<OverbookedAssignmentSolution> solution = DefaultOverbookedAssignmentSolution.createValidatedFromAssignments(assignments, problem);
            return new ExperimentResult<>(solution, solverTimeMs);
        }
        // Reached when the sub-problem solver returns absent, and the measured time is then
        // discarded.
        return ExperimentResult.empty();
    }

    public ActivityAssignmentProblem getSubProblem()
    {
        return null;
    }
}
