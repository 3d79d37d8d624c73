/*
 * Turns a DistributeOverbookProblem into an Apache Commons Math linear program and solves it with
 * the simplex method. The model minimizes the distribution variables while rewarding limited work
 * with a heavy negative weight. Its constraints are the base availability constraints, one
 * equality per assignment and resource type, and one balance equation per resource pair. The
 * result is the solved point as floats, one entry per variable index of the problem.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.lp.LpLogging;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util.ApacheUtils;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.math3.optim.OptimizationData;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

class DistributeOverbookProblemLpSolver extends BaseFixedSlotLpSolver
{
    private static final double DEFAULT_EPSILON = 0.001;
    private static final int DEFAULT_ULPS = 10;
    private static final double DEFAULT_CUT_OFF = 1e-7;
    /**
     * Epsilon, maximum ulps and cut-off go straight to Apache's SimplexSolver; values below the
     * cut-off are treated as zero while pivoting.
     */
    private final SimplexSolver simplexSolver = new SimplexSolver(DEFAULT_EPSILON, DEFAULT_ULPS, DEFAULT_CUT_OFF);

    public float[] solve(DistributeOverbookProblem overbookProblem)
    {
        OptimizationData[] optData = transform(overbookProblem);

        LpLogging.logDebug(optData);

        // The array is indexed like the coefficient rows; an infeasible or unbounded model raises
        // the solver's exception, which is not caught here.
        return RmUtils.toFloatArray(simplexSolver.optimize(optData).getPoint());
    }

    private static OptimizationData[] transform(DistributeOverbookProblem problem)
    {
        List<OptimizationData> optData = Lists.newArrayList();
        optData.add(GoalType.MINIMIZE);
        optData.add(createObjectiveFunction(problem));
        optData.add(createLinearConstraints(problem));
        // Keeps every variable non-negative; the distribution equations rely on this to split a
        // signed difference into two non-negative parts.
        optData.add(new NonNegativeConstraint(true));
        return optData.toArray(new OptimizationData[optData.size()]);
    }

    private static OptimizationData createLinearConstraints(DistributeOverbookProblem problem)
    {
        List<LinearConstraint> constraints = Lists.newArrayList();
        constraints.addAll(createAvailabilityConstraintSet(problem));
        constraints.addAll(createStrictOpenSkillConstraintSet(problem));
        constraints.addAll(createDistributionConstraints(problem));
        return new LinearConstraintSet(constraints);
    }

    private static List<LinearConstraint> createDistributionConstraints(DistributeOverbookProblem problem)
    {
        List<LinearConstraint> constraints = Lists.newArrayList();
        for (Pair<IWorkResource, IWorkResource> resourcePair : problem.getResourcePairs())
        {
            double[] coefficients = new double[problem.getVariableCount()];
            Pair<Integer, Integer> distributionPair = problem.getDistributionIndices(resourcePair);
            // The row reads dLeft - dRight + overbook(left) - overbook(right) = 0, so dRight -
            // dLeft equals the left resource's overbooking minus the right one's. Example:
            // overbooked totals of 3 for A and 1 for B force dRight - dLeft = 2, and minimizing
            // picks dLeft 0 and dRight 2, a cost equal to |3 - 1|.
            coefficients[distributionPair.getLeft()] = 1;
            coefficients[distributionPair.getRight()] = -1;
            // Overbooked variables are matched by the resource's own id, so each lands on one side
            // of the pair only.
            for (DecisionVariable variable : problem.getUnlimitedDecisionVariables(resourcePair.getLeft().getId()))
            {
                coefficients[variable.getIndex()] = 1;
            }
            for (DecisionVariable variable : problem.getUnlimitedDecisionVariables(resourcePair.getRight().getId()))
            {
                coefficients[variable.getIndex()] = -1;
            }
            constraints.add(new LinearConstraint(coefficients, Relationship.EQ, 0));
        }
        return constraints;
    }

    private static List<LinearConstraint> createStrictOpenSkillConstraintSet(BaseProblem problem)
    {
        List<LinearConstraint> constraints = Lists.newArrayList();
        for (String assignmentId : problem.getAssignmentIds())
        {
            Map<IResourceType, Set<DecisionVariable>> typeVariables = problem.getTypeVariablesForAssignmentId(assignmentId);
            for (Map.Entry<IResourceType, Set<DecisionVariable>> entry : typeVariables.entrySet())
            {
                // One equality row per assignment and resource type: the row built over that
                // type's variables must equal the value getType returns, leaving no slack for that
                // type.
                constraints.add(new LinearConstraint(ApacheUtils.createSetCoefficients(entry.getValue(), problem.getVariableCount())
                        , Relationship.EQ, problem.getType(assignmentId, entry.getKey())));
            }
        }
        return constraints;
    }

    private static OptimizationData createObjectiveFunction(DistributeOverbookProblem problem)
    {
        // The distribution variables take their weights from createOneCoefficients, and limited
        // variables then get a negative weight, so more limited work lowers the minimized
        // objective.
        double[] coefficients = ApacheUtils.createOneCoefficients(problem.getDistributionIndices(), problem.getVariableCount());
        coefficients = setValidWorkCoefficients(problem, coefficients);
        return new LinearObjectiveFunction(coefficients, 0);
    }

    private static double[] setValidWorkCoefficients(DistributeOverbookProblem problem, double[] coefficients)
    {
        double validWorkCoefficient = calculateValidWorkCoefficient(problem.getPairCount());
        for (DecisionVariable variable : problem.getLimitedVariables())
        {
            // One unit of overbooked work moves each pair's absolute difference by at most one, so
            // it moves the distribution sum by at most pairCount. The reward of pairCount + 1 per
            // unit of limited work is larger, so shifting a unit from limited to overbooked work
            // cannot lower the objective. Example: 3 pairs give weight -4.
            coefficients[variable.getIndex()] = -validWorkCoefficient;
        }
        return coefficients;
    }

    private static double calculateValidWorkCoefficient(int pairCount)
    {
        return pairCount + 1;
    }

}
