package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IUnstructuredItem;
import com.google.common.base.Optional;

/**
 * The open work of the unstructured items while they are scheduled, possibly in several parts.
 */
public interface UnstructuredItemState
{
    /**
     * True when the item was scheduled in parts.
     */
    boolean isSplitItem(String itemId);

    /**
     * Takes the schedule's work from the item's open work; returns an item for the work left, if
     * any.
     */
    Optional<IUnstructuredItem> tryGetRemaining(IUnstructuredItemSchedule schedule, IProcessingItem processingItem);
}
