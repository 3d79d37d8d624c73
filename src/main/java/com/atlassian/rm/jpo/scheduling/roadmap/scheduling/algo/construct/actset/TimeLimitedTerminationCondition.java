/*
 * Holds one fixed last time step, set at construction. The group scheduler uses it both to reject
 * late release times and as the end of each solver window.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset;

import javax.annotation.concurrent.Immutable;

/**
 * Ends the search at a fixed time step.
 */
@Immutable
public class TimeLimitedTerminationCondition implements IActivitySetSchedulingTerminationCondition
{
    private final int upperTimeBound;

    public TimeLimitedTerminationCondition(final int upperTimeBound)
    {
        this.upperTimeBound = upperTimeBound;
    }

    @Override
    public int getUpperTimeBound()
    {
        return upperTimeBound;
    }
}
