package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.IHasResourceTypes;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.ISortable;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;
import com.atlassian.rm.jpo.scheduling.util.collection.ImmutableNonEmptyPositivePrimitivesMap;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A team: its resources and the work slots they work in.
 */
public interface IResourceGroup extends IIdentifiable, ISortable, IHasResourceTypes
{
    /**
     * getTypeToResourceMap groups these same resources by type.
     */
    Set<IWorkResource> getResources();

    Map<IResourceType, Set<IWorkResource>> getTypeToResourceMap();

    /**
     * The supply per resource type summed over the resources.
     */
    ImmutableNonEmptyPositivePrimitivesMap<IResourceType> getResourceTypeSupply();

    IWorkSlot getNextValidWorkSlotForReleaseTime(int releaseTime);

    IWorkSlot getNextWorkSlot(IWorkSlot workSlot);

    List<IWorkSlot> getWorkSlotsBetween(int startTime, int endTime);

    /**
     * When true, work is bound to whole slots. The scrum slot definitions always answer true.
     */
    boolean isWorkSlotStrict();

    IWorkSlot getNextWorkSlotWithFullPresence(int timeStep);

    IWorkSlot getWorkSlotWithIndex(int slotIndex);

    /**
     * The slot indexes are the ones returned by IWorkSlot.getIndex.
     */
    int getStartTimeStep(int slotIndex);

    int getEndTimeStep(int slotIndex);

    int getDefaultSlotLength();

    Optional<IWorkSlot> tryGetWorkSlotWithId(String slotId);

    IWorkSlot getSlotOrNextForTimeStep(int timeStep);

    boolean isRestrictedWorkSlot(int slotIndex);

    /**
     * True when a stage of a structured item starts in the slot after the one its previous stage
     * ended in, rather than in the same slot.
     */
    boolean isStrictStageDivision();

    /**
     * Resources are matched by id.
     */
    boolean containsResourceWithId(String resourceId);
}
