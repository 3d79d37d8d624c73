/*
 * Work slot built from a group id, an index, a start and an end, with no id of its own and never
 * restricted. Interval queries go to the wrapped IntegerInterval. Equality compares group, index
 * and interval, so the same slot computed twice counts as one in sets and maps.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.atlassian.rm.jpo.scheduling.util.function.IntegerInterval;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

/**
 * A computed work slot without id; slots of one group with equal index, start and end are equal.
 */
@Immutable
public class AnonymousWorkSlot implements IWorkSlot
{
    private final String groupId;
    private final IntegerInterval interval;
    /**
     * The slot's position in its group's sequence. It is part of equality, so two slots with the
     * same bounds but different indexes are not equal.
     */
    private final int index;

    public AnonymousWorkSlot(final String groupId, final int start, final int end, final int index)
    {
        // A null group id fails here, which keeps equals and hashCode free of null checks.
        this.groupId = Preconditions.checkNotNull(groupId, "group id must not be null");
        this.interval = new IntegerInterval(start, end);
        this.index = index;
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
    public String getGroupId()
    {
        return groupId;
    }

    @Override
    public Optional<String> tryGetId()
    {
        // Always absent, because a computed slot carries no id.
        return Optional.absent();
    }

    @Override
    public int getIndex()
    {
        return index;
    }

    @Override
    public boolean isRestricted()
    {
        // Computed slots never report a restriction.
        return false;
    }

    @Override
    public boolean equals(final Object obj)
    {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(obj instanceof AnonymousWorkSlot))
        {
            return false;
        }
        final AnonymousWorkSlot other = (AnonymousWorkSlot) obj;
        return groupId.equals(other.groupId) && index == other.index && interval.equals(other.interval);
    }

    @Override
    public int hashCode()
    {
        // Example: a group hash g, index 2 and interval hash h give 31 * (31 * g + 2) + h.
        return 31 * (31 * groupId.hashCode() + index) + interval.hashCode();
    }

    @Override
    public String toString()
    {
        return "WorkSlot [group=" + groupId + ", index=" + index + ", " + interval + "]";
    }
}
