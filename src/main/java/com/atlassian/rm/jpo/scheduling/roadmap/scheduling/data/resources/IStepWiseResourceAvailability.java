package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources;

import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;

import java.util.List;

/**
 * The availability of a resource per time step.
 */
public interface IStepWiseResourceAvailability
{
    /**
     * The availability at one time step.
     */
    float getAvailability(int timeStep);

    /**
     * The sum over the steps of the interval, both ends included.
     */
    float getAvailabilityInInterval(IIntegerInterval interval);

    /**
     * The runs of steps without availability.
     */
    List<IIntegerInterval> getAbsenceIntervals();

    /**
     * The pattern is regular from this step on.
     */
    int getFirstRegularTimeStep();

    /**
     * True when availability remains positive after the first regular step.
     */
    boolean isPositiveEnding();
}
