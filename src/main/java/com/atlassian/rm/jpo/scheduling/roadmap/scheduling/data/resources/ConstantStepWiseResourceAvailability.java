/*
 * Gives one fixed availability for every time step, so an interval sum is the value times the
 * interval length, and the pattern is regular from step 0.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources;

import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;

import java.util.Collections;
import java.util.List;

import javax.annotation.concurrent.Immutable;

/**
 * The same positive availability at every time step.
 */
@Immutable
class ConstantStepWiseResourceAvailability implements IStepWiseResourceAvailability
{
    private final float availability;

    ConstantStepWiseResourceAvailability(final float availability)
    {
        this.availability = availability;
    }

    @Override
    public float getAvailability(final int timeStep)
    {
        return availability;
    }

    @Override
    public float getAvailabilityInInterval(final IIntegerInterval interval)
    {
        // With availability 0.5 and an interval of length 4, the sum is 2.0.
        return availability * interval.getLength();
    }

    @Override
    public List<IIntegerInterval> getAbsenceIntervals()
    {
        // No absence runs are reported; the returned list is the shared immutable empty list.
        return Collections.emptyList();
    }

    @Override
    public int getFirstRegularTimeStep()
    {
        return 0;
    }

    @Override
    public boolean isPositiveEnding()
    {
        // A zero availability makes this false.
        return availability > 0f;
    }

    @Override
    public String toString()
    {
        return "ConstantStepWiseResourceAvailability [availability=" + availability + "]";
    }
}
