/*
 * Assigns an activity's work to resources with a linear program that may overbook them, choosing
 * between two models by resource count. Up to the configured threshold, the distributed model is
 * used. It minimises distribution variables that measure, for every pair of resources, the gap in
 * their overbooked work, while strongly rewarding non-overbooked work. Above the threshold, a
 * smaller model only minimises the total overbooked work. Both models keep each skill's variables
 * summing exactly to its demand and each resource's variables within its availability. Both share
 * one simplex solver and return an absent result when the program is infeasible.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.lp.LpLogging;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util.ApacheUtils;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.math.IntMath;

import java.util.List;

import org.apache.commons.math3.optim.OptimizationData;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NoFeasibleSolutionException;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

public class OverbookedActivityAssignmentSolverApacheImpl implements OverbookedActivityAssignmentSolver
{
    private static final Log LOGGER = Log.with(OverbookedActivityAssignmentSolverApacheImpl.class);
    /**
     * Up to this number of resources, overbooked work is distributed across resources.
     */
    private static final int MAX_RESOURCES_FOR_DISTRIBUTION = 40;
    private static final double DEFAULT_EPSILON = 1.0E-3;
    /**
     * Maximum distance in ulps at which the simplex solver treats two doubles as equal.
     */
    private static final int DEFAULT_ULPS = 10;
    /**
     * Values smaller than this cut-off are treated as zero by the simplex solver.
     */
    private static final double DEFAULT_CUT_OFF = 1e-7;
    private final SimplexSolver simplexSolver = new SimplexSolver(DEFAULT_EPSILON, DEFAULT_ULPS, DEFAULT_CUT_OFF);
    /**
     * Resource count up to which, inclusive, the distributed model is chosen.
     */
    private final int maxResourcesForDistribution;

    public OverbookedActivityAssignmentSolverApacheImpl()
    {
        this(MAX_RESOURCES_FOR_DISTRIBUTION);
    }

    /**
     * Package-private so the threshold can be set to something other than the default.
     */
    OverbookedActivityAssignmentSolverApacheImpl(int maxResourcesForDistribution)
    {
        this.maxResourcesForDistribution = maxResourcesForDistribution;
    }

    @Override
    public Optional<OverbookedActivityAssignmentSolution> solve(ActivityAssignmentProblem problem)
    {
        LOGGER.debug("try to solve problem: %s", problem);
        // The distributed model adds one constraint and two variables per pair of resources, so it
        // grows quadratically. At the default of 40 resources that is 780 constraints and 1560
        // distribution variables; beyond that the plain model is used.
        if (problem.getResources() <= maxResourcesForDistribution)
        {
            return solveWithDistributedOverbooking(problem);
        }
        return solveWithoutDistributedOverbooking(problem);
    }

    private Optional<OverbookedActivityAssignmentSolution> solveWithoutDistributedOverbooking(ActivityAssignmentProblem problem)
    {
        try
        {
            LOGGER.debug("solve without overbooked work distribution");
            OverbookedActivityAssignmentProblemVariables variables = OverbookedActivityAssignmentProblemVariables.create(problem);
            OptimizationData[] optData = transformToOverbooked(variables);
            LpLogging.logDebug(optData);
            PointValuePair simplexSolution = simplexSolver.optimize(optData);
            // In this model the objective is the sum of the overbooked work variables, so the
            // optimal value passed here is the total overbooked work. Example: overbooked amounts
            // of 1.5 and 2 give 3.5.
            OverbookedActivityAssignmentSolution solution =
                    DefaultOverbookedActivityAssignmentSolution.create(
                            RmUtils.toFloatArray(simplexSolution.getPoint()),
                            simplexSolution.getValue().floatValue(),
                            variables
                    );
            LOGGER.debug("found solution: %s", solution);
            return Optional.<OverbookedActivityAssignmentSolution>of(solution);
        }
        catch (NoFeasibleSolutionException e)
        {
            LOGGER.debug("no feasible solution found");
            return Optional.absent();
        }
    }

    /**
     * Minimises, unlike the maximisation in the non-overbooking solver; the last item keeps every
     * variable non-negative.
     */
    private OptimizationData[] transformToOverbooked(OverbookedActivityAssignmentProblemVariables variables)
    {
        List<OptimizationData> optData = Lists.newArrayList();
        optData.add(GoalType.MINIMIZE);
        optData.add(createObjectiveFunction(variables));
        optData.add(createLinearConstraints(variables));
        optData.add(new NonNegativeConstraint(true));
        return optData.toArray(new OptimizationData[optData.size()]);
    }

    private OptimizationData createLinearConstraints(
            OverbookedActivityAssignmentProblemVariables variables)
    {
        List<LinearConstraint> constraints = Lists.newArrayList();
        constraints.addAll(createAvailabilityConstraintSet(variables));
        constraints.addAll(createStrictOpenSkillConstraintSet(variables));
        return new LinearConstraintSet(constraints);
    }

    /**
     * One equality row per skill, fixing the sum of that skill's variables to its demand.
     */
    private static List<LinearConstraint> createStrictOpenSkillConstraintSet(OverbookedActivityAssignmentProblemVariables problem)
    {
        List<LinearConstraint> constraints = Lists.newArrayList();
        for (int s = 0; s < problem.getSkills(); s++)
        {
            constraints.add(new LinearConstraint(
                    ApacheUtils.createSetCoefficients(problem.getSkillVariables(s), problem.getVariableCount()),
                    // strictly skill demand
                    Relationship.EQ, problem.getDemand(s)));
        }
        return constraints;
    }

    /**
     * One row per resource, keeping the sum of its resource variables at or below its
     * availability.
     */
    private static List<LinearConstraint> createAvailabilityConstraintSet(OverbookedActivityAssignmentProblemVariables problem)
    {
        List<LinearConstraint> constraints = Lists.newArrayList();
        for (int r = 0; r < problem.getResources(); r++)
        {
            constraints.add(new LinearConstraint(
                    ApacheUtils.createSetCoefficients(problem.getResourceVariables(r), problem.getVariableCount()),
                    // resource not overallocated
                    Relationship.LEQ, problem.getAvailability(r)));
        }
        return constraints;
    }

    private OptimizationData createObjectiveFunction(OverbookedActivityAssignmentProblemVariables variables)
    {
        // Builds a coefficient row over all variables from the overbooked work variables, so the
        // objective is their total and minimising it drives overbooking down.
        return new LinearObjectiveFunction(ApacheUtils.createSetCoefficients(variables.getOverbookWorkVariables(), variables.getVariableCount()), 0);
    }

    private Optional<OverbookedActivityAssignmentSolution> solveWithDistributedOverbooking(ActivityAssignmentProblem problem)
    {
        try
        {
            LOGGER.debug("solve with overbooked work distribution");
            DistributedOverbookedActivityAssignmentProblemVariables variables = DistributedOverbookedActivityAssignmentProblemVariables.create(problem);
            OptimizationData[] optData = transformToOverbooked(variables);
            LpLogging.logDebug(optData);
            PointValuePair simplexSolution = simplexSolver.optimize(optData);
            // Unlike the plain model, no objective value is passed, since here it mixes weighted
            // valid work with distribution variables and is not a total of overbooked work.
            OverbookedActivityAssignmentSolution solution =
                    DefaultOverbookedActivityAssignmentSolution.create(
                            RmUtils.toFloatArray(simplexSolution.getPoint()),
                            variables
                    );
            LOGGER.debug("found solution> %s", solution);
            return Optional.<OverbookedActivityAssignmentSolution>of(solution);
        }
        catch (NoFeasibleSolutionException e)
        {
            LOGGER.debug("no feasible solution found");
            return Optional.absent();
        }
    }

    /**
     * Same layout as the plain model, but the objective and constraints come from the distributed
     * variable set.
     */
    private OptimizationData[] transformToOverbooked(DistributedOverbookedActivityAssignmentProblemVariables variables)
    {
        List<OptimizationData> optData = Lists.newArrayList();
        optData.add(GoalType.MINIMIZE);
        optData.add(createObjectiveFunction(variables));
        optData.add(createLinearConstraints(variables));
        optData.add(new NonNegativeConstraint(true));
        return optData.toArray(new OptimizationData[optData.size()]);
    }

    private OptimizationData createLinearConstraints(
            DistributedOverbookedActivityAssignmentProblemVariables variables)
    {
        List<LinearConstraint> constraints = Lists.newArrayList();
        constraints.addAll(createAvailabilityConstraintSet(variables));
        constraints.addAll(createStrictOpenSkillConstraintSet(variables));
        // Distribution rows come after the availability and demand rows. The distribution
        // variables are free non-negative values, so these rows only tie them to overbooked work
        // and do not restrict the assignment itself.
        constraints.addAll(createDistributionConstraints(variables));
        return new LinearConstraintSet(constraints);
    }

    private static List<LinearConstraint> createStrictOpenSkillConstraintSet(DistributedOverbookedActivityAssignmentProblemVariables problem)
    {
        List<LinearConstraint> constraints = Lists.newArrayList();
        for (int s = 0; s < problem.getSkills(); s++)
        {
            constraints.add(new LinearConstraint(
                    ApacheUtils.createSetCoefficients(problem.getSkillVariables(s), problem.getVariableCount()),
                    // sum skill variables = skill demand
                    Relationship.EQ, problem.getDemand(s)));
        }
        return constraints;
    }

    private static List<LinearConstraint> createAvailabilityConstraintSet(DistributedOverbookedActivityAssignmentProblemVariables problem)
    {
        List<LinearConstraint> constraints = Lists.newArrayList();
        for (int r = 0; r < problem.getResources(); r++)
        {
            constraints.add(new LinearConstraint(
                    ApacheUtils.createSetCoefficients(problem.getResourceVariables(r), problem.getVariableCount()),
                    // sum resource variables <= resource availability
                    Relationship.LEQ, problem.getAvailability(r)));
        }
        return constraints;
    }

    /**
     * For each pair of resources r1 < r2, adds d1 + overbooked(r1) - d2 - overbooked(r2) = 0,
     * using the pair's two distribution variables. Both distribution variables are non-negative,
     * so their sum is at least the absolute difference of the two overbooked totals, and
     * minimising makes it equal to that difference. Example: 5 overbooked on r1 and 2 on r2 force
     * d2 - d1 = 3, cheapest at d1 = 0 and d2 = 3.
     */
    private static List<LinearConstraint> createDistributionConstraints(DistributedOverbookedActivityAssignmentProblemVariables problem)
    {
        List<LinearConstraint> constraints = Lists.newArrayList();
        // The outer loop stops one short of the last resource because every pair is reached from
        // its lower index; with zero or one resource no rows are added.
        for (int r1 = 0; r1 < problem.getResources() - 1; r1++)
        {
            for (int r2 = r1 + 1; r2 < problem.getResources(); r2++)
            {
                // A fresh row per pair; every variable not set below keeps a coefficient of 0.
                double[] coefficients = new double[problem.getVariableCount()];
                List<OverbookedWorkDistributionVariable> distributionVariables = problem.getOverbookDistributionVariables(r1, r2);
                // distribution variable plus overbooked work of r1
                coefficients[distributionVariables.get(0).getIndex()] = 1.0;
                for (IndexedOverbookableResourceSkillVariable variable : problem.getOverbookWorkVariables(r1))
                {
                    coefficients[variable.getIndex()] = 1.0;
                }
                // minus distribution variable and overbooked work of r2
                coefficients[distributionVariables.get(1).getIndex()] = -1.0;
                for (IndexedOverbookableResourceSkillVariable variable : problem.getOverbookWorkVariables(r2))
                {
                    coefficients[variable.getIndex()] = -1.0;
                }
                // Equality with zero means the whole difference in overbooked work between the two
                // resources is carried by the two distribution variables.
                constraints.add(new LinearConstraint(coefficients, Relationship.EQ, 0));
            }
        }
        return constraints;
    }

    /**
     * Minimises the distribution variables while favouring non-overbooked work, whose variables are weighted
     * with -binomial(resources + 1, 2).
     */
    private static OptimizationData createObjectiveFunction(DistributedOverbookedActivityAssignmentProblemVariables problem)
    {
        double[] coefficients = new double[problem.getVariableCount()];
        // binomial(n + 1, 2) equals n(n + 1) / 2. With 3 resources the weight is 6, so each unit
        // of non-overbooked work lowers the objective by 6 while each unit of a distribution
        // variable raises it by 1.
        double validWorkCoefficient = IntMath.binomial(problem.getResources() + 1, 2);
        for (IndexedOverbookableResourceSkillVariable variable : problem.getNonOverbookWorkVariables())
        {
            coefficients[variable.getIndex()] = -validWorkCoefficient;
        }
        for (OverbookedWorkDistributionVariable variable : problem.getOverbookDistributionVariables())
        {
            // Every distribution variable counts with weight 1, so the objective adds up the
            // pairwise gaps in overbooked work. Example: with overbooked totals 4, 1 and 1 on
            // three resources, the gaps are 3, 3 and 0, adding 6.
            coefficients[variable.getIndex()] = 1;
        }
        return new LinearObjectiveFunction(coefficients, 0);
    }
}
