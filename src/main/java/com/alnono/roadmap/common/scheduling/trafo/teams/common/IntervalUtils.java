package com.alnono.roadmap.common.scheduling.trafo.teams.common;

import com.alnono.roadmap.common.data.entities.people.SchedulingInterval;
import com.alnono.roadmap.common.scheduling.common.ITimeTransformer;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Rules for the intervals of resources (availabilities, presences, absences): an interval without start starts at
 * time step 0, one without end is open; intervals are given by priority, the first ranks highest.
 */
public final class IntervalUtils
{
    /**
     * Static helpers only; no instances.
     */
    private IntervalUtils()
    {
    }

    /**
     * The intervals that still matter from the zero instant on: the open ones and those ending on or after it.
     */
    public static <T extends SchedulingInterval> List<T> filterValidTimelyIntervals(final List<T> intervals, final long zeroInstant)
    {
        final List<T> valid = Lists.newArrayList();
        for (final T interval : intervals)
        {
            // An end exactly at zeroInstant is kept. The input order is preserved, so the result
            // stays in priority order.
            if (interval.getEndDate() == null || interval.getEndDate() >= zeroInstant)
            {
                valid.add(interval);
            }
        }
        return valid;
    }

    /**
     * The time step of the start, 0 for intervals without start or starting before step 0.
     */
    public static int getNullSafeStartTime(final SchedulingInterval interval, final ITimeTransformer timeTransformer)
    {
        final Long start = interval.getStartDate();
        // For example, a start at step -3 gives 0, and a start at step 4 stays 4.
        return start == null ? 0 : Math.max(0, timeTransformer.getTimestep(start));
    }

    public static int getNullSafeEarliestStartTimeStep(final List<? extends SchedulingInterval> intervals, final ITimeTransformer timeTransformer)
    {
        // An empty list gives Integer.MAX_VALUE, not 0.
        int earliest = Integer.MAX_VALUE;
        for (final SchedulingInterval interval : intervals)
        {
            earliest = Math.min(earliest, getNullSafeStartTime(interval, timeTransformer));
        }
        return earliest;
    }

    /**
     * The open interval of the highest priority.
     */
    public static <T extends SchedulingInterval> Optional<T> getFirstRightOpenInterval(final List<T> intervals)
    {
        // The list is in priority order, so the first open interval found wins.
        for (final T interval : intervals)
        {
            if (interval.getEndDate() == null)
            {
                return Optional.of(interval);
            }
        }
        return Optional.absent();
    }

    public static Optional<Integer> getHighestPrioOpenIntervalStart(final List<? extends SchedulingInterval> intervals, final ITimeTransformer timeTransformer)
    {
        final SchedulingInterval open = getFirstRightOpenInterval(intervals).orNull();
        // Absent when no interval is open. A present 0 means the interval is open from step 0 or
        // earlier.
        return open == null ? Optional.<Integer>absent() : Optional.of(getNullSafeStartTime(open, timeTransformer));
    }

    /**
     * The time step of the latest end among the closed intervals.
     */
    public static Optional<Integer> getMaxClosedIntervalEnd(final List<? extends SchedulingInterval> intervals, final ITimeTransformer timeTransformer)
    {
        Optional<Integer> max = Optional.absent();
        for (final SchedulingInterval interval : intervals)
        {
            if (interval.getEndDate() != null)
            {
                // The end is not clamped, so an end before step 0 gives a negative step.
                final int end = timeTransformer.getTimestep(interval.getEndDate());
                // Stays absent for an empty list or when every interval is open.
                max = Optional.of(max.isPresent() ? Math.max(max.get(), end) : end);
            }
        }
        return max;
    }

    /**
     * The open interval that covers the most: the one starting earliest.
     */
    public static <T extends SchedulingInterval> Optional<T> getMaxOpenInterval(final List<T> intervals)
    {
        T max = null;
        for (final T interval : intervals)
        {
            // The strict comparison keeps the earlier, higher priority interval when starts are
            // equal.
            if (interval.getEndDate() == null && (max == null || startOf(interval) < startOf(max)))
            {
                max = interval;
            }
        }
        return Optional.fromNullable(max);
    }

    private static long startOf(final SchedulingInterval interval)
    {
        // A missing start sorts before every given start.
        return interval.getStartDate() == null ? Long.MIN_VALUE : interval.getStartDate();
    }
}
