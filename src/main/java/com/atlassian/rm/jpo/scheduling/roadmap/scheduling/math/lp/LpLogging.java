/*
 * Renders the parts of a commons-math linear program, passed as a loose array of OptimizationData,
 * into a multi-line debug string. Each part is found by a linear scan that takes the first element
 * of its type, so repeated entries are ignored and a missing part prints as "?". The string is
 * always built in the same order: goal, objective, constraints, then the non-negativity flag.
 * logDebug builds it only when debug logging is on.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.lp;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;

import java.util.Arrays;

import org.apache.commons.math3.optim.OptimizationData;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

public class LpLogging
{
    private static final String UNKNOWN = "?";
    private static final Log LOGGER = Log.with(LpLogging.class);

    /**
     * Varargs lets callers pass the same arguments they give the optimizer. The guard skips
     * building the string, which walks every constraint, when debug is disabled.
     */
    public static void logDebug(OptimizationData ... data)
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("logging LP");
            LOGGER.debug(createLogString(data));
        }
    }

    public static String createLogString(OptimizationData[] data)
    {
        StringBuilder logString = new StringBuilder();
        // Goal and objective share the first line with no separator. For example, MINIMIZE with
        // coefficients [1.0, 2.0] and constant 0.0 gives "MIN[1.0, 2.0]0.0".
        logString.append(getGoalTypeString(getGoalType(data)));
        logString.append(getObjectiveString(getLinearObjectiveFunction(data))).append("\n");
        // The constraint block already ends each constraint with a newline, so this adds a blank
        // line before the non-negativity part. When there are no constraints, "?" stands on its
        // own line instead.
        logString.append(getLinearConstraintsString(getLinearConstraints(data))).append("\n");
        logString.append(getNonNegativeString(getNonNegativity(data)));

        return logString.toString();
    }

    private static String getNonNegativeString(Optional<NonNegativeConstraint> nonNegativity)
    {
        if (nonNegativity.isPresent())
        {
            // Prints the restriction flag as true or false after the label.
            return "NonNegative " + nonNegativity.get().isRestrictedToNonNegative();
        }
        else
        {
            return UNKNOWN;
        }
    }

    private static Optional<NonNegativeConstraint> getNonNegativity(OptimizationData[] data)
    {
        for (OptimizationData optimizationData : data)
        {
            if (optimizationData instanceof NonNegativeConstraint)
            {
                return Optional.of((NonNegativeConstraint) optimizationData);
            }
        }
        return Optional.absent();
    }

    private static String getLinearConstraintsString(Optional<LinearConstraintSet> linearConstraints)
    {
        if (linearConstraints.isPresent())
        {
            StringBuilder string = new StringBuilder();
            for (LinearConstraint linearConstraint : linearConstraints.get().getConstraints())
            {
                // Each constraint becomes one line: its coefficient array, then its relationship
                // and right-hand value appended directly with no spaces.
                string.append(Arrays.toString(linearConstraint.getCoefficients().toArray()))
                        .append(linearConstraint.getRelationship())
                        .append(linearConstraint.getValue()).append("\n");
            }
            return string.toString();
        }
        else
        {
            return UNKNOWN;
        }
    }

    private static Optional<LinearConstraintSet> getLinearConstraints(OptimizationData ... data)
    {
        for (OptimizationData optimizationData : data)
        {
            if (optimizationData instanceof LinearConstraintSet)
            {
                return Optional.of((LinearConstraintSet) optimizationData);
            }
        }
        return Optional.absent();
    }

    private static String getObjectiveString(Optional<LinearObjectiveFunction> linearObjectiveFunction)
    {
        if (linearObjectiveFunction.isPresent())
        {
            return Arrays.toString(linearObjectiveFunction.get().getCoefficients().toArray()) +
                    linearObjectiveFunction.get().getConstantTerm();
        }
        else
        {
            return UNKNOWN;
        }
    }

    private static Optional<LinearObjectiveFunction> getLinearObjectiveFunction(OptimizationData[] data)
    {
        for (OptimizationData optimizationData : data)
        {
            if (optimizationData instanceof LinearObjectiveFunction)
            {
                return Optional.of((LinearObjectiveFunction) optimizationData);
            }
        }
        return Optional.absent();
    }

    private static String getGoalTypeString(Optional<GoalType> goalType)
    {
        if (goalType.isPresent())
        {
            // GoalType has only MAXIMIZE and MINIMIZE, so any other present value is printed as
            // MIN.
            if (goalType.get().equals(GoalType.MAXIMIZE))
            {
                return "MAX";
            }
            else
            {
                return "MIN";
            }
        }
        else
        {
            return UNKNOWN;
        }
    }

    private static Optional<GoalType> getGoalType(OptimizationData[] data)
    {
        for (OptimizationData optimizationData : data)
        {
            if (optimizationData instanceof GoalType)
            {
                return Optional.of((GoalType) optimizationData);
            }
        }
        return Optional.absent();
    }
}
