/*
 * Adds a non-null sprint id to an anonymous work slot, so tryGetId always yields a value and two
 * slots are equal only when their ids match as well.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

/**
 * A work slot that stands for a defined sprint: it carries the sprint's id.
 */
@Immutable
public class IdentifiableWorkSlot extends AnonymousWorkSlot
{
    private final String id;

    public IdentifiableWorkSlot(final String groupId, final int start, final int end, final int index, final String id)
    {
        super(groupId, start, end, index);
        this.id = Preconditions.checkNotNull(id, "id must not be null");
    }

    @Override
    public Optional<String> tryGetId()
    {
        return Optional.of(id);
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Only another IdentifiableWorkSlot can be equal; the ids are compared first, then the
        // inherited fields through super.equals.
        return obj instanceof IdentifiableWorkSlot && id.equals(((IdentifiableWorkSlot) obj).id) && super.equals(obj);
    }

    @Override
    public int hashCode()
    {
        // Mixes the id into the inherited hash, so slots that differ only by id usually land in
        // different buckets.
        return 31 * super.hashCode() + id.hashCode();
    }
}
