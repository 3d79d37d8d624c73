/*
 * Describes the result for one committed work slot. It is itself an integer interval, so callers
 * can compare or intersect it with other intervals directly. Through it they reach the slot, its
 * resource group, the items placed, their work assignments, the warnings per item and the slot's
 * violations.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;

import java.util.Set;

/**
 * The solution of one committed work slot; its interval is the slot's.
 */
public interface FixedSlotItemsSolution extends IIntegerInterval
{
    IWorkSlot getWorkSlot();

    IResourceGroup getResourceGroup();

    Set<IProcessingItem> getProcessingItems();

    Set<FixedSlotWorkAssignment> getWorkAssignments();

    Set<IScheduleWarning> getWarningsForItem(String itemId);

    Set<IScheduleViolation> getViolations();
}
