/*
 * Wraps a non-empty set of work assignments and derives, once at construction, the interval from
 * the earliest slot start to the latest slot end among them. All interval queries answer from that
 * stored interval, and the assignments are kept as an immutable copy.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution;

import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.atlassian.rm.jpo.scheduling.util.function.IntegerInterval;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link ISingleResourceGroupAssignment}; its interval spans the slots of its assignments.
 */
@Immutable
public class SingleResourceGroupAssignment implements ISingleResourceGroupAssignment
{
    private final Set<IWorkAssignment> assignments;
    private final IntegerInterval interval;

    public SingleResourceGroupAssignment(final Set<IWorkAssignment> assignments)
    {
        // Checked first because with no assignments the sentinels below would never be replaced,
        // leaving an interval from Integer.MAX_VALUE to Integer.MIN_VALUE.
        Preconditions.checkArgument(!assignments.isEmpty(), "assignments must not be empty");
        this.assignments = ImmutableSet.copyOf(assignments);
        // Any real slot start is at most MAX_VALUE and any end at least MIN_VALUE, so the first
        // assignment replaces both. Example: slots 3 to 5 and 7 to 8 give 3 to 8, with unused step
        // 6 inside the span.
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (final IWorkAssignment assignment : assignments)
        {
            start = Math.min(start, assignment.getWorkSlot().getStart());
            end = Math.max(end, assignment.getWorkSlot().getEnd());
        }
        this.interval = new IntegerInterval(start, end);
    }

    @Override
    public Set<IWorkAssignment> getWorkAssignments()
    {
        return assignments;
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
        return interval.getOverlappingInterval(other);
    }

    @Override
    public String toString()
    {
        return "SingleResourceGroupAssignment [" + interval + ", assignments=" + assignments.size() + "]";
    }
}
