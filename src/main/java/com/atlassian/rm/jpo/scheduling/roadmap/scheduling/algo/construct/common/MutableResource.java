/*
 * Tracks a resource's free work per slot during scheduling. For each slot it caches the capacity
 * on first query and keeps a running sum of assigned work. Free work is capacity minus assigned,
 * clamped at zero. A cursor to the lowest slot that may still have free work lets searches skip
 * slots already found full.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.collection.ImmutableNonEmptyPositivePrimitivesMap;

import gnu.trove.map.hash.TIntFloatHashMap;

import java.util.Set;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * Default {@link IMutableResource}. Work is only ever taken from a slot, so the slots before the
 * first one found with free work stay full and later searches start there.
 */
@NotThreadSafe
class MutableResource implements IMutableResource
{
    /**
     * Less free work than this counts as none.
     */
    static final float MIN_WORK = 0.01f;

    private final IWorkResource resource;
    private final IResourceGroup group;
    /**
     * Filled lazily by getCapacity, one entry per slot index queried.
     */
    private final TIntFloatHashMap capacities = new TIntFloatHashMap();
    /**
     * A slot with no entry reads as 0 assigned, Trove's default no-entry value.
     */
    private final TIntFloatHashMap assigned = new TIntFloatHashMap();
    /**
     * Slots below this index were found to have less than the minimum free work.
     */
    private int firstSlotWithCapacity = 0;

    MutableResource(final IWorkResource resource, final IResourceGroup group)
    {
        this.resource = resource;
        this.group = group;
    }

    @Override
    public String getId()
    {
        return resource.getId();
    }

    @Override
    public String getSortKey()
    {
        return resource.getSortKey();
    }

    @Override
    public Set<IResourceType> getResourceTypes()
    {
        return resource.getResourceTypes();
    }

    @Override
    public IWorkResource getWorkResource()
    {
        return resource;
    }

    @Override
    public ImmutableNonEmptyPositivePrimitivesMap<IResourceType> getTypeSupplies()
    {
        return resource.getTypeSupplies();
    }

    @Override
    public boolean isUnlimitedAvailable()
    {
        return resource.isUnlimitedAvailable();
    }

    @Override
    public float getUnassignedWork(final int slotIndex)
    {
        // Example: capacity 5 and assigned 6 give 0 rather than -1.
        return Math.max(0f, getCapacity(slotIndex) - assigned.get(slotIndex));
    }

    @Override
    public int getNextSlotIndexWithCapacity(final int fromSlotIndex, final int maxSlotIndex)
    {
        // Only a search starting at or before the cursor has checked every slot up to where it
        // stops, so only such a search may move the cursor.
        final boolean fromFirst = fromSlotIndex <= firstSlotWithCapacity;
        int slotIndex = Math.max(fromSlotIndex, firstSlotWithCapacity);
        while (slotIndex <= maxSlotIndex && getUnassignedWork(slotIndex) < MIN_WORK)
        {
            // For a resource that is not positive-ending, a full slot starting at or after its
            // first regular time step ends the search with -1, and the cursor is left as it was.
            if (!resource.isPositiveEnding() && group.getStartTimeStep(slotIndex) >= resource.getFirstRegularTimeStep())
            {
                return -1;
            }
            slotIndex++;
        }
        if (fromFirst)
        {
            // The cursor can move past the maximum index: a search from 0 to 3 that finds every
            // slot full sets it to 4.
            firstSlotWithCapacity = slotIndex;
        }
        return slotIndex <= maxSlotIndex ? slotIndex : -1;
    }

    /**
     * Takes work from the slot; more than is free leaves the slot overbooked at zero free work.
     */
    void assign(final int slotIndex, final float workUnits)
    {
        assigned.adjustOrPutValue(slotIndex, workUnits, workUnits);
    }

    private float getCapacity(final int slotIndex)
    {
        if (!capacities.containsKey(slotIndex))
        {
            // Restricted slots take their capacity from the resource's restricted availability;
            // other slots take it from the resource's unassigned work in that slot.
            final float capacity = group.isRestrictedWorkSlot(slotIndex) ? resource.getRestrictedAvailability(slotIndex)
                    : resource.getUnassignedWorkInWorkSlot(slotIndex);
            capacities.put(slotIndex, capacity);
        }
        return capacities.get(slotIndex);
    }

    @Override
    public String toString()
    {
        return "MutableResource [" + resource.getId() + "]";
    }
}
