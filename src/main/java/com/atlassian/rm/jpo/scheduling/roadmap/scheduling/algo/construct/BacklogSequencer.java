/*
 * Returns a fresh list of the backlog's processing items, sorted with a two-level comparator; the
 * class holds no state.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.util.RmSortableUtils;
import com.google.common.collect.Lists;
import com.google.common.primitives.Ints;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders the backlog for greedy scheduling: by priority (lower first), then by sort key.
 */
class BacklogSequencer
{
    List<IProcessingItem> getProcessingItemSequence(final IRoadmapProblem problem)
    {
        // The items are copied so that sorting does not reorder the problem's own collection.
        final List<IProcessingItem> items = Lists.newArrayList(problem.getBacklog().getProcessingItems());
        Collections.sort(items, new Comparator<IProcessingItem>()
        {
            @Override
            public int compare(final IProcessingItem item1, final IProcessingItem item2)
            {
                // Ints.compare avoids the overflow that subtracting priorities could cause, as
                // with Integer.MIN_VALUE minus 1.
                final int priorityOrder = Ints.compare(item1.getPriority(), item2.getPriority());
                // Collections.sort is stable, so items that are equal under both comparisons keep
                // the backlog's iteration order.
                return priorityOrder != 0 ? priorityOrder : RmSortableUtils.COMPARATOR.compare(item1, item2);
            }
        });
        return items;
    }
}
