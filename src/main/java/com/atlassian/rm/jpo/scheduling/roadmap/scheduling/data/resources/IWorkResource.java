package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.IHasResourceTypes;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.ISortable;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;
import com.atlassian.rm.jpo.scheduling.util.collection.ImmutableNonEmptyPositivePrimitivesMap;

/**
 * A member of a team with the resource types (skills) it supplies and its availability.
 */
public interface IWorkResource extends IIdentifiable, ISortable, IWorkSlotFunction, IHasResourceTypes
{
    /**
     * The id of the group (team) the resource belongs to.
     */
    String getGroupId();

    /**
     * The supply per resource type, 1 meaning full efficiency.
     */
    ImmutableNonEmptyPositivePrimitivesMap<IResourceType> getTypeSupplies();

    /**
     * True when the resource is available without end in time.
     */
    boolean isUnlimitedAvailable();

    /**
     * Resource answers true when the unassigned work in the slot is above 0.
     */
    boolean isAvailableInWorkSlot(int slotIndex);
}
