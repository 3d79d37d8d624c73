/*
 * Solves the overbooking variant of the assignment problem as a linear program with the Apache
 * Commons Math simplex solver. The problem is widened into limited and overbooked variables, then
 * turned into a minimization of overbooked work subject to each resource's availability and each
 * skill's exact demand. The optimal point is wrapped as a solution of the original problem. Any
 * exception, including one from an infeasible program, yields an absent result.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.lp;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.lp.LpLogging;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.math3.optim.OptimizationData;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

public class ActivityAssignmentSolverCplexImpl implements ActivityAssignmentSolver {
    /**
     * Tolerances handed to SimplexSolver: epsilon for comparing values, the allowed ULP distance,
     * and the cut-off below which entries count as zero.
     */
    private final static double DEFAULT_EPSILON = 1e-3;
    private static final int DEFAULT_ULPS = 10;
    private static final double DEFAULT_CUT_OFF = 1e-7;

    @Override
    public Optional<ActivityAssignmentSolution> solveWithoutOverbooking(ActivityAssignmentProblem problem) {
        throw new UnsupportedOperationException("not implemented");
    }

    private final SimplexSolver simplexSolver =
            new SimplexSolver(DEFAULT_EPSILON, DEFAULT_ULPS, DEFAULT_CUT_OFF);

    @Override
    public Optional<ActivityAssignmentSolution> solveWithOverbooking(ActivityAssignmentProblem problem) {
        try {
            OverbookedAssignmentMathProgProblem mathProgProblem = OverbookedAssignmentMathProgProblem.createFrom(problem);
            OptimizationData[] optData = transform(mathProgProblem);
            LpLogging.logDebug(optData);
            // Example: one resource with availability 2 and one skill with demand 5 gives x0 <= 2,
            // x0 + x1 = 5, minimize x1, so the point is (2, 3) with value 3.
            PointValuePair solution = simplexSolver.optimize(optData);

            // The point holds limited work followed by overbooked work; the solution looks loads
            // up by the original variable indexes, which fall in the first half, and its value is
            // the total overbooked work.
            return Optional.<ActivityAssignmentSolution>of(
                    DefaultActivityAssignmentSolution.create(RmUtils.toFloatArray(solution.getPoint()),
                            solution.getValue(), problem));
        } catch (Exception e) {
            return Optional.absent();
        }
    }

    private static OptimizationData[] transform(OverbookedAssignmentMathProgProblem problem) {
        List<OptimizationData> optData = Lists.newArrayList();
        optData.add(GoalType.MINIMIZE);
        optData.add(createObjectiveFunction(problem));
        optData.add(createLinearConstraints(problem));
        // Restricts every variable to be non-negative; without it the objective could drop below 0
        // by making overbooked work negative.
        optData.add(new NonNegativeConstraint(true));
        return optData.toArray(new OptimizationData[optData.size()]);
    }

    private static OptimizationData createLinearConstraints(final OverbookedAssignmentMathProgProblem problem) {
        List<LinearConstraint> constraints = Lists.newArrayList();
        constraints.addAll(createAvailabilityConstraintSet(problem));
        constraints.addAll(createStrictOpenSkillConstraintSet(problem));
        return new LinearConstraintSet(constraints);
    }

    private static List<LinearConstraint> createStrictOpenSkillConstraintSet(
            final OverbookedAssignmentMathProgProblem problem) {
        List<LinearConstraint> constraints = Lists.newArrayListWithExpectedSize(problem.getSkills());
        for (int s = 0; s < problem.getSkills(); s++) {
            // Equality, not a lower bound, so the assigned work must match the demand exactly. A
            // skill with positive demand but no variable gets an all-zero row, which makes the
            // program infeasible.
            constraints.add(new LinearConstraint(problem.getCoefficientsForSkill(s), Relationship.EQ,
                    problem.getDemand(s)));
        }
        return constraints;
    }

    private static OptimizationData createObjectiveFunction(OverbookedAssignmentMathProgProblem problem) {
        return new LinearObjectiveFunction(problem.getOverbookedWorkCoefficients(), 0.0);
    }

    protected static List<LinearConstraint> createAvailabilityConstraintSet(
            final OverbookedAssignmentMathProgProblem problem) {
        List<LinearConstraint> constraints = Lists.newArrayList();
        for (int r = 0; r < problem.getResources(); r++) {
            constraints.add(new LinearConstraint(problem.getCoefficientsForLimitedWork(r), Relationship.LEQ,
                    problem.getAvailability(r)));
        }
        return constraints;
    }
}
