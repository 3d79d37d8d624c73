/*
 * Describes a time plan of one episode that runs from time 0 to an end time, which is 100 unless
 * the constructor is given another value, with no start gap. Index arguments are ignored, so every
 * index reports the same bounds.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

import com.google.common.base.Optional;

public class SingleFixedLengthReleaseTimePlan implements TimePlanDescription
{
    private static final int DEFAULT_END_TIME = 100;

    private final int endTime;

    /**
     * The end time is stored unchecked and is reported as given.
     */
    public SingleFixedLengthReleaseTimePlan(final int endTime)
    {
        this.endTime = endTime;
    }

    public SingleFixedLengthReleaseTimePlan()
    {
        this(DEFAULT_END_TIME);
    }

    @Override
    public int getEpisodeCount()
    {
        return 1;
    }

    @Override
    public Optional<Integer> getStartTime(final int index)
    {
        return Optional.of(0);
    }

    @Override
    public Optional<Integer> getEndTime(final int index)
    {
        return Optional.of(endTime);
    }

    @Override
    public Optional<Integer> getStartGap(final int index)
    {
        return Optional.absent();
    }
}
