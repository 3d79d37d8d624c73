package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.IHasResourceTypes;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.ISortable;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;
import com.atlassian.rm.jpo.scheduling.util.collection.ImmutableNonEmptyPositivePrimitivesMap;

/**
 * A resource during scheduling: it knows the work still unassigned in each of its group's work
 * slots. Its id is the resource's id.
 */
public interface IMutableResource extends IIdentifiable, ISortable, IHasResourceTypes
{
    /**
     * The static resource behind this mutable state; the weight calculator reads its type
     * supplies.
     */
    IWorkResource getWorkResource();

    /**
     * Keys are the resource types it can work on; the weight calculator multiplies each supply by
     * a type weight.
     */
    ImmutableNonEmptyPositivePrimitivesMap<IResourceType> getTypeSupplies();

    boolean isUnlimitedAvailable();

    /**
     * The work still free in the slot, never negative.
     */
    float getUnassignedWork(int slotIndex);

    /**
     * The first slot from the given index up to the maximal index with free work, or -1 if there
     * is none.
     */
    int getNextSlotIndexWithCapacity(int fromSlotIndex, int maxSlotIndex);
}
