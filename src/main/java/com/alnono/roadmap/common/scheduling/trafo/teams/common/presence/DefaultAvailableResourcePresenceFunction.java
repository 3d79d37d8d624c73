/*
 * Gives the presence of a resource that is at work by default. A step counts when it is a work day
 * and the optional absence function does not mark it true. Steps outside that function's range
 * never count as absences.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.common.presence;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.TimeStepPresenceFunction;
import com.atlassian.rm.jpo.scheduling.util.function.BoundDiscreteBooleanFunction;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * Present on every work day, except where the absence function (if any) is true.
 */
@Immutable
class DefaultAvailableResourcePresenceFunction implements IStepWiseResourcePresence
{
    private final TimeStepPresenceFunction workDays;
    private final BoundDiscreteBooleanFunction absenceFunction;

    DefaultAvailableResourcePresenceFunction(final TimeStepPresenceFunction workDays, @Nullable final BoundDiscreteBooleanFunction absenceFunction)
    {
        this.workDays = workDays;
        this.absenceFunction = absenceFunction;
    }

    @Override
    public boolean isPresent(final int timeStep)
    {
        // An absence applies only where the function is defined and true there; a work day that
        // the function does not contain counts as present.
        return workDays.isWorkTimeStep(timeStep)
                && !(absenceFunction != null && absenceFunction.contains(timeStep) && absenceFunction.getAt(timeStep));
    }

    @Override
    public int getFirstRegularTimeStep()
    {
        // After the absence function's upper bound, only work days matter. The result is clamped
        // at 0: a bound of 4 gives 5, a bound of -3 gives 0, and no absence function gives 0.
        return absenceFunction == null ? 0 : Math.max(0, absenceFunction.getUpperSpecificationBound() + 1);
    }

    @Override
    public boolean isPositiveEnding()
    {
        // The resource stays present indefinitely unless the work-day function disables every day.
        return !workDays.isAllDisabled();
    }

    @Override
    public String toString()
    {
        return "DefaultAvailableResourcePresenceFunction [absences=" + absenceFunction + "]";
    }
}
