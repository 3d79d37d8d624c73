/*
 * Converts a collection of non-working days into the set of time steps they map to, using the time
 * transformer, and for any step answers whether it lies outside that set.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.common;

import com.alnono.roadmap.common.scheduling.common.ITimeTransformer;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * A plan's days off (its non-working days) are no work time steps; every other day is.
 */
@Immutable
class IsWorkingDayFunction implements IsWorkTimeStep
{
    /**
     * Filled once by createInstance and never changed afterwards; when the set is empty, every
     * time step is a work step.
     */
    private final Set<Integer> nonWorkingTimeSteps;

    private IsWorkingDayFunction(final Set<Integer> nonWorkingTimeSteps)
    {
        this.nonWorkingTimeSteps = nonWorkingTimeSteps;
    }

    @Override
    public boolean isWorkTimeStep(final int timeStep)
    {
        return !nonWorkingTimeSteps.contains(timeStep);
    }

    static IsWorkingDayFunction createInstance(final ITimeTransformer timeTransformer, final Collection<Long> nonWorkingDays)
    {
        final ImmutableSet.Builder<Integer> timeSteps = ImmutableSet.builder();
        for (final Long day : nonWorkingDays)
        {
            // Two days that map to the same time step produce a single entry, because the set
            // builder drops duplicates.
            timeSteps.add(timeTransformer.getTimestep(day));
        }
        return new IsWorkingDayFunction(timeSteps.build());
    }
}
