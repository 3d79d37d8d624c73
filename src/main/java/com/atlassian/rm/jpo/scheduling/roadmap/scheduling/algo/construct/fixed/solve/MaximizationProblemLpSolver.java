/*
 * Builds and solves a linear program for one slot's MaximizeWorkProblem with the Apache Commons
 * Math simplex solver. The constraints are the availability set from the base class plus one upper
 * bound per assignment and resource type. Every variable is non-negative. The objective weighs
 * each variable by 1, so the solver maximizes the total work placed. The resulting point is
 * converted to floats, indexed like the problem's variables, which is the form
 * FixedSlotItemsSolutionMapImpl reads.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.lp.LpLogging;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util.ApacheUtils;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math3.exception.MathIllegalStateException;
import org.apache.commons.math3.optim.OptimizationData;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

/**
 * Maximizes the work placed in a slot without overbooking: no resource beyond its availability,
 * no assignment beyond its demand.
 */
class MaximizationProblemLpSolver extends BaseFixedSlotLpSolver
{
    private static final Log LOGGER = Log.with(MaximizationProblemLpSolver.class);

    /**
     * Epsilon 1e-3, 10 max ULPs and cut-off 1e-7, in the order of SimplexSolver's constructor; one
     * instance serves every solve call of this object.
     */
    private final SimplexSolver simplexSolver = new SimplexSolver(1e-3, 10, 1e-7);

    /**
     * Absent when the solver fails; a problem without variables gives an empty solution.
     */
    Optional<float[]> solve(final MaximizeWorkProblem problem)
    {
        if (problem.getVariableCount() == 0)
        {
            // Returned without calling the simplex; an empty array matches a problem that has no
            // variable indices.
            return Optional.of(new float[0]);
        }
        final List<LinearConstraint> constraints = Lists.newArrayList(createAvailabilityConstraintSet(problem));
        for (final String assignmentId : problem.getAssignmentIds())
        {
            for (final Map.Entry<IResourceType, Set<DecisionVariable>> entry : problem.getTypeVariablesForAssignmentId(assignmentId).entrySet())
            {
                // Bounds the combined value of this assignment's variables of one resource type by
                // the amount problem.getType gives for that pair, so no assignment gets more than
                // its demand.
                constraints.add(new LinearConstraint(ApacheUtils.createSetCoefficients(entry.getValue(), problem.getVariableCount()),
                        Relationship.LEQ, problem.getType(assignmentId, entry.getKey())));
            }
        }
        final double[] objective = new double[problem.getVariableCount()];
        for (int i = 0; i < objective.length; i++)
        {
            // Equal weights prefer no item or resource, so any optimum that places the most total
            // work is accepted.
            objective[i] = 1;
        }
        final OptimizationData[] optData = new OptimizationData[] {
                GoalType.MAXIMIZE, new LinearObjectiveFunction(objective, 0), new LinearConstraintSet(constraints),
                new NonNegativeConstraint(true) };
        LpLogging.logDebug(optData);
        try
        {
            // Infeasible, unbounded and iteration-limit failures of the simplex all extend
            // MathIllegalStateException; they are logged as a warning and become absent.
            return Optional.of(RmUtils.toFloatArray(simplexSolver.optimize(optData).getPoint()));
        }
        catch (final MathIllegalStateException e)
        {
            LOGGER.warn("no solution for slot %s: %s", problem.getWorkSlot(), e.getMessage());
            return Optional.absent();
        }
    }
}
