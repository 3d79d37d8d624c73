/*
 * Pairs an item with the work slot it is committed to, so the fixed-slot solver can collect and
 * order such pairs per slot; the sort key comes from the item alone, so pairs sort exactly as
 * their items would.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.ISortable;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;

/**
 * An item committed to a work slot; it sorts like its item.
 */
public class FixedSlotItemAssignmentProblem implements ISortable
{
    private final IWorkSlot workSlot;
    private final IProcessingItem item;

    public FixedSlotItemAssignmentProblem(final IWorkSlot workSlot, final IProcessingItem item)
    {
        this.workSlot = workSlot;
        this.item = item;
    }

    public IWorkSlot getWorkSlot()
    {
        return workSlot;
    }

    public IProcessingItem getItem()
    {
        return item;
    }

    @Override
    public String getSortKey()
    {
        // No slot information enters the key, so two pairs for the same item in different slots
        // tie when sorted.
        return item.getSortKey();
    }

    @Override
    public String toString()
    {
        return "FixedSlotItemAssignmentProblem [item=" + item.getId() + ", slot=" + workSlot + "]";
    }
}
