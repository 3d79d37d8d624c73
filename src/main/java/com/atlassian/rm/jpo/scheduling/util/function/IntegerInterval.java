/*
 * Represents a closed integer interval by its two ends and computes length, membership and overlap
 * from them.
 */
package com.atlassian.rm.jpo.scheduling.util.function;

import com.google.common.base.Optional;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IIntegerInterval}.
 */
@Immutable
public class IntegerInterval implements IIntegerInterval
{
    /**
     * End before start: length 0, and it contains no value.
     */
    public static final IntegerInterval EMPTY = new IntegerInterval(0, -1);

    private final int start;
    private final int end;

    public IntegerInterval(final int start, final int end)
    {
        this.start = start;
        this.end = end;
    }

    @Override
    public int getStart()
    {
        return start;
    }

    @Override
    public int getEnd()
    {
        return end;
    }

    @Override
    public int getLength()
    {
        // Example: [3,5] gives 5 - 3 + 1 = 3; [4,2] gives -1, which is cut to 0.
        return Math.max(0, end - start + 1);
    }

    @Override
    public boolean contains(final int value)
    {
        return start <= value && value <= end;
    }

    @Override
    public Optional<IIntegerInterval> getOverlappingInterval(final IIntegerInterval interval)
    {
        // Overlap runs from the later start to the earlier end: [2,6] and [4,9] give [4,6], while
        // [1,2] and [5,7] give start 5 past end 2, so absent.
        final int overlapStart = Math.max(start, interval.getStart());
        final int overlapEnd = Math.min(end, interval.getEnd());
        if (overlapStart > overlapEnd)
        {
            return Optional.absent();
        }
        return Optional.<IIntegerInterval>of(new IntegerInterval(overlapStart, overlapEnd));
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Equal only to another IntegerInterval with the same ends, not to other IIntegerInterval
        // implementations.
        return obj instanceof IntegerInterval && ((IntegerInterval) obj).start == start && ((IntegerInterval) obj).end == end;
    }

    @Override
    public int hashCode()
    {
        return 31 * start + end;
    }

    @Override
    public String toString()
    {
        return "[" + start + "," + end + "]";
    }
}
