/*
 * Holds a team's resources and answers every slot question by delegating to one
 * WorkSlotsDefinition, while indexing the resources by the resource types they supply. The
 * constructor builds the type index once, and getResourceTypes and getTypeToResourceMap read it.
 * getResourceTypeSupply recomputes the combined supply on each call. Equality is not overridden,
 * so two groups are equal only when they are the same object, which matters for the sets of groups
 * a problem holds.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.atlassian.rm.jpo.scheduling.util.collection.ImmutableNonEmptyPositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.MutablePositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.RmCollectionUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IResourceGroup}: a set of resources whose slots come from a slots definition.
 */
@Immutable
class ResourceGroup implements IResourceGroup
{
    private final String id;
    private final Set<IWorkResource> resources;
    private final WorkSlotsDefinition slots;
    private final String title;
    private final String sortKey;
    private final boolean strictStageDivision;
    private final Map<IResourceType, Set<IWorkResource>> typeToResources;

    ResourceGroup(final String id, final Set<IWorkResource> resources, final WorkSlotsDefinition slots, final String title,
            final String sortKey, final boolean strictStageDivision)
    {
        this.id = id;
        // The field is an unmodifiable view of the caller's set, not a copy, so later changes to
        // that set show through getResources but not in the type index built below.
        this.resources = Collections.unmodifiableSet(resources);
        this.slots = slots;
        this.title = title;
        this.sortKey = sortKey;
        this.strictStageDivision = strictStageDivision;
        // A resource that supplies several types is filed under each of them, so it can appear in
        // more than one value set; a group without resources yields an empty map.
        final Map<IResourceType, Set<IWorkResource>> map = Maps.newHashMap();
        for (final IWorkResource resource : resources)
        {
            for (final IResourceType type : resource.getResourceTypes())
            {
                RmUtils.addToKeyedSets(map, type, resource);
            }
        }
        this.typeToResources = Collections.unmodifiableMap(map);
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
    public Set<IWorkResource> getResources()
    {
        return resources;
    }

    @Override
    public Set<IResourceType> getResourceTypes()
    {
        // Keys come from the index built in the constructor, so only types supplied by at least
        // one resource appear.
        return typeToResources.keySet();
    }

    @Override
    public Map<IResourceType, Set<IWorkResource>> getTypeToResourceMap()
    {
        return typeToResources;
    }

    /**
     * Fails for a group without resources, whose supply would be empty.
     */
    @Override
    public ImmutableNonEmptyPositivePrimitivesMap<IResourceType> getResourceTypeSupply()
    {
        // Each call starts from an empty map and adds every resource's type supplies into it; the
        // result is not cached.
        final MutablePositivePrimitivesMap<IResourceType> supply = RmCollectionUtils.newMutablePositiveMap();
        for (final IWorkResource resource : resources)
        {
            supply.add(resource.getTypeSupplies());
        }
        // If tryCreate returns no map, get throws IllegalStateException.
        return RmCollectionUtils.tryCreate(supply).get();
    }

    @Override
    public IWorkSlot getNextValidWorkSlotForReleaseTime(final int releaseTime)
    {
        // Slot lookups from here on pass straight to the slots definition, so their behavior, such
        // as whether slots are sprints or single days, depends on which WorkSlotsDefinition the
        // group was built with.
        return slots.getNextValidWorkSlotForReleaseTime(releaseTime);
    }

    @Override
    public IWorkSlot getNextWorkSlot(final IWorkSlot workSlot)
    {
        return slots.getNextWorkSlot(workSlot);
    }

    @Override
    public List<IWorkSlot> getWorkSlotsBetween(final int startTime, final int endTime)
    {
        return slots.getWorkSlotsBetween(startTime, endTime);
    }

    @Override
    public boolean isWorkSlotStrict()
    {
        return slots.isWorkSlotStrict();
    }

    @Override
    public IWorkSlot getNextWorkSlotWithFullPresence(final int timeStep)
    {
        return slots.getNextWorkSlotWithFullPresence(timeStep);
    }

    @Override
    public IWorkSlot getWorkSlotWithIndex(final int slotIndex)
    {
        return slots.getWorkSlotWithIndex(slotIndex);
    }

    @Override
    public int getStartTimeStep(final int slotIndex)
    {
        return slots.getStartTimeStep(slotIndex);
    }

    @Override
    public int getEndTimeStep(final int slotIndex)
    {
        return slots.getEndTimeStep(slotIndex);
    }

    @Override
    public int getDefaultSlotLength()
    {
        return slots.getDefaultSlotLength();
    }

    @Override
    public Optional<IWorkSlot> tryGetWorkSlotWithId(final String slotId)
    {
        return slots.tryGetWorkSlotWithId(slotId);
    }

    @Override
    public IWorkSlot getSlotOrNextForTimeStep(final int timeStep)
    {
        return slots.getSlotOrNextForTimeStep(timeStep);
    }

    @Override
    public boolean isRestrictedWorkSlot(final int slotIndex)
    {
        return slots.isRestrictedWorkSlot(slotIndex);
    }

    @Override
    public boolean isStrictStageDivision()
    {
        // Kept on the group itself rather than on the slots definition.
        return strictStageDivision;
    }

    @Override
    public boolean containsResourceWithId(final String resourceId)
    {
        // Searches the resources for one with this id; an id that no resource has gives false.
        return RmIdentifiableUtils.tryFindElementWithId(resourceId, resources).isPresent();
    }

    @Override
    public String toString()
    {
        // Only id and title are printed; the title may be null, since the factory does not check
        // it.
        return "ResourceGroup [id=" + id + ", title=" + title + "]";
    }
}
