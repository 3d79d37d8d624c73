/*
 * Pairs one availability value with an interval of time steps and answers interval questions by
 * delegating to a wrapped IntegerInterval.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources;

import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.atlassian.rm.jpo.scheduling.util.function.IntegerInterval;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

/**
 * A non-empty interval of time steps with the same availability at each step.
 */
@Immutable
public class BoundAvailability implements IIntegerInterval
{
    private final IntegerInterval interval;
    private final float availability;

    public BoundAvailability(final int start, final int end, final float availability)
    {
        // The interval is built first so that its length can be checked; for example start 0, end
        // 4 and availability 0.5 pass both checks.
        this.interval = new IntegerInterval(start, end);
        Preconditions.checkArgument(interval.getLength() > 0, "interval must not be empty");
        // NaN is rejected too, because every comparison with NaN is false.
        Preconditions.checkArgument(availability >= 0f, "availability must not be negative");
        this.availability = availability;
    }

    public float getAvailability()
    {
        return availability;
    }

    @Override
    public int getStart()
    {
        return interval.getStart();
    }

    @Override
    public int getEnd()
    {
        return interval.getEnd();
    }

    @Override
    public int getLength()
    {
        return interval.getLength();
    }

    @Override
    public boolean contains(final int value)
    {
        return interval.contains(value);
    }

    @Override
    public Optional<IIntegerInterval> getOverlappingInterval(final IIntegerInterval other)
    {
        // The overlap is a bare interval without the availability; callers read the value from
        // this object.
        return interval.getOverlappingInterval(other);
    }

    @Override
    public String toString()
    {
        return "BoundAvailability [" + interval + ", availability=" + availability + "]";
    }
}
