/*
 * Gives the presence of a resource that is away by default. A step counts only when it is a work
 * day and the presence function both contains the step and is true there.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.common.presence;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.TimeStepPresenceFunction;
import com.atlassian.rm.jpo.scheduling.util.function.BoundDiscreteBooleanFunction;

import javax.annotation.concurrent.Immutable;

/**
 * Present only on the work days where the presence function is true; absent before and after its bounds.
 */
@Immutable
class DefaultUnavailableResourcePresenceFunction implements IStepWiseResourcePresence
{
    private final TimeStepPresenceFunction workDays;
    private final BoundDiscreteBooleanFunction presenceFunction;

    DefaultUnavailableResourcePresenceFunction(final TimeStepPresenceFunction workDays, final BoundDiscreteBooleanFunction presenceFunction)
    {
        this.workDays = workDays;
        this.presenceFunction = presenceFunction;
    }

    @Override
    public boolean isPresent(final int timeStep)
    {
        // Outside the presence function's range the resource is absent, which is the opposite
        // default from the available variant.
        return workDays.isWorkTimeStep(timeStep) && presenceFunction.contains(timeStep) && presenceFunction.getAt(timeStep);
    }

    @Override
    public int getFirstRegularTimeStep()
    {
        // Past the upper bound the resource is absent for good. Unlike the available variant, this
        // value is not clamped at 0, so a bound of -3 gives -2.
        return presenceFunction.getUpperSpecificationBound() + 1;
    }

    @Override
    public boolean isPositiveEnding()
    {
        // Always false, because once the presence intervals end the resource never works again.
        return false;
    }

    @Override
    public String toString()
    {
        return "DefaultUnavailableResourcePresenceFunction [presences=" + presenceFunction + "]";
    }
}
