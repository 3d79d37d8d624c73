/*
 * Assigns an activity's work to resources with a linear program solved by the Apache Commons Math
 * simplex solver, accepting no assignment that overbooks a resource. The problem is first turned
 * into indexed variables. These become a goal, an objective, a constraint set and a non-negativity
 * constraint, which are handed to the solver together. Each skill's variables must sum exactly to
 * its demand, and each resource's variables must stay within its availability. The resulting point
 * is converted to floats and wrapped with the variables into a solution; an infeasible program
 * yields an absent result instead.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.lp.LpLogging;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util.ApacheUtils;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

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

public class ActivityAssignmentSolverApacheImpl implements ActivityAssignmentSolver
{
    private static final Log LOGGER = Log.with(ActivityAssignmentSolverApacheImpl.class);
    /**
     * Tolerance passed to the simplex solver for its floating-point comparisons; the single solver
     * instance built with it is reused for every call.
     */
    private static final double DEFAULT_EPSILON = 1.0E-3;
    private final SimplexSolver simplexSolver = new SimplexSolver(DEFAULT_EPSILON);

    @Override
    public Optional<ActivityAssignmentSolution> solveWithoutOverbooking(ActivityAssignmentProblem problem)
    {
        // Only NoFeasibleSolutionException is caught, so an absent result means the demands cannot
        // all be met exactly within the availabilities.
        try
        {
            LOGGER.debug("solve problem: %s", problem);
            ActivityAssignmentProblemVariables variables = ActivityAssignmentProblemVariables.from(problem);
            OptimizationData[] optData = transform(variables);
            LpLogging.logDebug(optData);
            PointValuePair simplexSolution = simplexSolver.optimize(optData);
            // The solution point is indexed like the variables, so the same variables object is
            // passed alongside it to read each value against its variable.
            ActivityAssignmentSolution solution = DefaultActivityAssignmentSolution.create(RmUtils.toFloatArray(simplexSolution.getPoint()), variables);
            LOGGER.debug("found solution: %s", solution);
            return Optional.<ActivityAssignmentSolution>of(solution);
        }
        catch (NoFeasibleSolutionException e)
        {
            LOGGER.debug("no feasible solution found");
            return Optional.absent();
        }
    }

    /**
     * The solver takes its settings as one array of optimization data items, so the goal,
     * objective, constraints and sign restriction are collected into a list and copied into an
     * array.
     */
    private static OptimizationData[] transform(ActivityAssignmentProblemVariables variables)
    {
        List<OptimizationData> optData = Lists.newArrayList();
        optData.add(GoalType.MAXIMIZE);
        optData.add(createObjectiveFunction(variables));
        optData.add(createLinearConstraints(variables));
        optData.add(new NonNegativeConstraint(true)); // work cannot be negative
        return optData.toArray(new OptimizationData[optData.size()]);
    }

    private static OptimizationData createLinearConstraints(ActivityAssignmentProblemVariables problem)
    {
        List<LinearConstraint> constraints = Lists.newArrayList();
        constraints.addAll(createAvailabilityConstraintSet(problem));
        constraints.addAll(createStrictOpenSkillConstraintSet(problem));
        return new LinearConstraintSet(constraints);
    }

    /**
     * One equality row per skill; because the demand is fixed exactly, a skill whose demand
     * exceeds what its resources can give makes the whole program infeasible.
     */
    private static List<LinearConstraint> createStrictOpenSkillConstraintSet(ActivityAssignmentProblemVariables problem)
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
     * One less-or-equal row per resource, capping the summed work of that resource's variables at
     * its availability.
     */
    private static List<LinearConstraint> createAvailabilityConstraintSet(ActivityAssignmentProblemVariables problem)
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

    /**
     * Gives every variable a weight of 1, so maximising the objective maximises the total work
     * assigned. Example: three variables set to 2, 0 and 3 give an objective value of 5.
     */
    private static OptimizationData createObjectiveFunction(ActivityAssignmentProblemVariables problem)
    {
        double[] coefficients = new double[problem.getVariables().size()];
        for (int i = 0; i < coefficients.length; i++)
        {
            coefficients[i] = 1.0;
        }
        return new LinearObjectiveFunction(coefficients, 0.0);
    }
}
