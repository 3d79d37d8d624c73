/*
 * Builds the commons-math maximization data for one stage LP. Each resource's total work is held
 * to its free work, each type's total to its open work, and the total work to between the
 * problem's minimal and maximal loads; every variable is kept non-negative. For a balanced
 * problem, an equality pair per type pair ties the balance variables to the difference of the
 * types' shares, and the last balance variable gets a small negative weight in the objective.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.stage.apache;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.stage.lp.BalancedStageLpProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.stage.lp.IUnstructuredStageLpProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util.ApacheUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math3.optim.OptimizationData;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

/**
 * Turns a stage LP into commons-math optimization data. The objective maximizes the assigned work;
 * each unit costs a little more on resources with scarce types, and imbalance between the shares
 * of two resource types' open work costs a little, so equal progress on the types wins among
 * solutions of equal work.
 */
class ApacheUnstructStageOptDataCreator
{
    /**
     * Scales a resource's cost down from its weight in the objective: a cost of 0.5 gives a weight
     * of 1 - 0.1 * 0.5 = 0.95 per unit of work.
     */
    private static final double COST_WEIGHT = 0.1;
    /**
     * Kept well below COST_WEIGHT, so balance only decides between solutions that are close in
     * total and cost.
     */
    private static final double BALANCE_WEIGHT = 0.01;

    OptimizationData[] createOptimizationData(final IUnstructuredStageLpProblem problem)
    {
        final int variableCount = problem.getVariableCount();
        final int assignmentCount = problem.getAssignmentVariables().size();
        final List<LinearConstraint> constraints = Lists.newArrayList();

        // One row per resource: the sum of its variables is at most its free work in the slot.
        for (final Map.Entry<IMutableResource, Set<Integer>> entry : problem.getWorkResourceIndices().entrySet())
        {
            constraints.add(new LinearConstraint(ApacheUtils.createOneCoefficients(entry.getValue(), variableCount), Relationship.LEQ,
                    problem.getWorkResourceLimits().get(entry.getKey())));
        }
        // One row per type: the sum of its variables is at most the type's freed open work.
        for (final Map.Entry<IResourceType, Set<Integer>> entry : problem.getResourceTypeIndices().entrySet())
        {
            constraints.add(new LinearConstraint(ApacheUtils.createOneCoefficients(entry.getValue(), variableCount), Relationship.LEQ,
                    problem.getResourceTypeLimits().get(entry.getKey())));
        }
        final double[] total = new double[variableCount];
        final double[] objective = new double[variableCount];
        // Only indices below the assignment count are treated as work, so the assignment variables
        // must take the first indices and any balance variables come after them.
        for (int i = 0; i < assignmentCount; i++)
        {
            total[i] = 1;
            objective[i] = 1 - COST_WEIGHT * problem.getResourceCost().get(problem.getAssignmentVariable(i).getMutableResource());
        }
        // The two bounds on the total work; when the minimal load cannot fit, the solver finds no
        // solution and the caller retries with zero.
        constraints.add(new LinearConstraint(total, Relationship.GEQ, problem.getMinWorkLoad()));
        constraints.add(new LinearConstraint(total, Relationship.LEQ, problem.getMaxWorkLoad()));

        if (problem instanceof BalancedStageLpProblem)
        {
            addBalanceConstraints((BalancedStageLpProblem) problem, constraints, objective);
        }

        // Non-negativity covers all variables, including balance variables, which is what lets p
        // and n stand for the two signs of the difference.
        return new OptimizationData[] {
                GoalType.MAXIMIZE,
                new LinearObjectiveFunction(objective, 0),
                new LinearConstraintSet(constraints),
                new NonNegativeConstraint(true) };
    }

    /**
     * For a pair of types a and b with balance variables p, n and d: the share of a's open work
     * done minus the share of b's equals p - n, and d = p + n is the imbalance that the objective
     * charges.
     */
    private static void addBalanceConstraints(final BalancedStageLpProblem problem, final List<LinearConstraint> constraints,
            final double[] objective)
    {
        final int variableCount = problem.getVariableCount();
        for (final Map.Entry<List<IResourceType>, int[]> entry : problem.getBalanceVarMap().entrySet())
        {
            final IResourceType typeA = entry.getKey().get(0);
            final IResourceType typeB = entry.getKey().get(1);
            final int[] balance = entry.getValue();
            // Dividing by a type's limit turns its work into a share of its open work: with limits
            // A 4 and B 2, giving A 2 and B 0 makes the difference 0.5.
            final double[] share = new double[variableCount];
            for (final int index : problem.getIndicesForResourceType(typeA))
            {
                share[index] = 1.0 / problem.getResourceTypeLimits().get(typeA);
            }
            for (final int index : problem.getIndicesForResourceType(typeB))
            {
                share[index] = -1.0 / problem.getResourceTypeLimits().get(typeB);
            }
            // Written as shareA - shareB - p + n = 0.
            share[balance[0]] = -1;
            share[balance[1]] = 1;
            constraints.add(new LinearConstraint(share, Relationship.EQ, 0));
            final double[] absolute = new double[variableCount];
            absolute[balance[0]] = 1;
            absolute[balance[1]] = 1;
            absolute[balance[2]] = -1;
            constraints.add(new LinearConstraint(absolute, Relationship.EQ, 0));
            // Since d = p + n and the goal is maximization, d is pushed down to the absolute
            // difference; in the example above d = 0.5 costs 0.005.
            objective[balance[2]] = -BALANCE_WEIGHT;
        }
    }
}
