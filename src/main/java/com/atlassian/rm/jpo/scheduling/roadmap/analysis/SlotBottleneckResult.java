/*
 * Holds the waiting work for each slot as an unmodifiable map, fixed at construction.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.analysis;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link ISlotBottleneckResult}.
 */
@Immutable
class SlotBottleneckResult implements ISlotBottleneckResult
{
    private final Map<IWorkSlot, PositivePrimitivesMap<IResourceType>> slotBottlenecks;

    SlotBottleneckResult(final Map<IWorkSlot, PositivePrimitivesMap<IResourceType>> slotBottlenecks)
    {
        // ImmutableMap.copyOf takes a snapshot of the entries, so later changes to the caller's
        // map do not show here. It throws on null keys or null values and keeps the caller's
        // iteration order.
        this.slotBottlenecks = ImmutableMap.copyOf(slotBottlenecks);
    }

    @Override
    public Map<IWorkSlot, PositivePrimitivesMap<IResourceType>> getSlotBottlenecks()
    {
        return slotBottlenecks;
    }
}
