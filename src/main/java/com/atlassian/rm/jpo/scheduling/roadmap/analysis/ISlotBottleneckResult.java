package com.atlassian.rm.jpo.scheduling.roadmap.analysis;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;

import java.util.Map;

/**
 * The work waiting per resource type at the start of each work slot.
 */
public interface ISlotBottleneckResult
{
    /**
     * Keyed by work slot. The values give the waiting work per resource type at the slot's start.
     */
    Map<IWorkSlot, PositivePrimitivesMap<IResourceType>> getSlotBottlenecks();
}
