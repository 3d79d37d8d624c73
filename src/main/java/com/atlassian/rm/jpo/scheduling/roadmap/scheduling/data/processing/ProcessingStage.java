/*
 * An immutable processing stage whose identity is its id alone: equals and hashCode ignore the
 * resource types, weight, index and title. Two stages with one id but different indexes therefore
 * count as the same stage in sets and maps. Order comes from the index, which
 * ProcessingStageComparator reads before the sort key.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ResourceType;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IProcessingStage}; two stages are equal when their ids are.
 */
@Immutable
public class ProcessingStage implements IProcessingStage
{
    /**
     * The single stage of problems that do not distinguish stages, with the dummy resource type.
     */
    public static final ProcessingStage DUMMY_STAGE =
            new ProcessingStage("dummy", ImmutableSet.<IResourceType>of(ResourceType.DUMMY_TYPE), 1f, 0, "dummy", "dummy");

    private final String id;
    private final Set<IResourceType> resourceTypes;
    private final float weight;
    private final int index;
    private final String title;
    private final String sortKey;

    public ProcessingStage(final String id, final Set<IResourceType> resourceTypes, final float weight, final int index,
            final String title, final String sortKey)
    {
        this.id = Preconditions.checkNotNull(id, "id must not be null");
        // An unmodifiable view of the caller's set rather than a copy, so later changes to that
        // set show through; a null set throws NullPointerException here.
        this.resourceTypes = Collections.unmodifiableSet(resourceTypes);
        this.weight = weight;
        this.index = index;
        // Title and weight are not checked; the title may be null.
        this.title = title;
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
    public Set<IResourceType> getResourceTypes()
    {
        return resourceTypes;
    }

    @Override
    public int getIndex()
    {
        return index;
    }

    @Override
    public boolean equals(final Object obj)
    {
        // An instance of a subclass with the same id is equal too, as instanceof accepts
        // subclasses.
        return obj instanceof ProcessingStage && id.equals(((ProcessingStage) obj).id);
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }

    @Override
    public String toString()
    {
        // Resource types and sort key are left out.
        return MoreObjects.toStringHelper(this).add("id", id).add("index", index).add("weight", weight).add("title", title).toString();
    }
}
