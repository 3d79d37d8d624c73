/*
 * Describes one skill by its id, weight, stage id, title, enabled flag and sort key. Equality and
 * hashing use the id alone, so types built with the same id are interchangeable as map and set
 * keys. The shared DUMMY_TYPE serves problems that do not tell skills apart.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IResourceType}; two resource types are equal when their ids are.
 */
@Immutable
public class ResourceType implements IResourceType
{
    /**
     * The single type of problems that do not distinguish skills.
     */
    public static final ResourceType DUMMY_TYPE = new ResourceType("dummy", 1f, "dummy", "dummy", true, "dummy");

    /**
     * The only field equals and hashCode look at.
     */
    private final String id;
    private final float weight;
    private final String stageId;
    private final String title;
    private final boolean enabled;
    private final String sortKey;

    public ResourceType(final String id, final float weight, final String stageId, final String title, final boolean enabled,
            final String sortKey)
    {
        // Only id and sort key are null-checked; weight, stage id, title and enabled are stored as
        // given, and title or stage id may be null.
        this.id = Preconditions.checkNotNull(id, "id must not be null");
        this.weight = weight;
        this.stageId = stageId;
        this.title = title;
        this.enabled = enabled;
        this.sortKey = Preconditions.checkNotNull(sortKey, "sort key must not be null");
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getSortKey()
    {
        return sortKey;
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Two instances with the same id but different weight or title compare equal, so such a
        // pair collapses to one key in the maps that count demand per type.
        return obj instanceof ResourceType && id.equals(((ResourceType) obj).id);
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }

    @Override
    public String toString()
    {
        // The sort key is not part of this text.
        return MoreObjects.toStringHelper(this).add("id", id).add("weight", weight).add("stageId", stageId)
                .add("title", title).add("enabled", enabled).toString();
    }
}
