package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;

import java.util.Set;

/**
 * Read-only view of the per-slot solutions of a fixed-slot assignment, queried by id.
 */
public interface FixedSlotsAssignmentSolution
{
    /**
     * get all assignments for a group
     */
    Set<FixedSlotWorkAssignment> getAssignmentsForGroup(String id);

    /**
     * get all of the slot solutions
     */
    Set<FixedSlotItemsSolution> getSlotSolutions();

    /**
     * Get processing items used in solver
     */
    Set<IProcessingItem> getProcessingItems();

    /**
     * Looks up the interval stored under the given id.
     */
    IIntegerInterval getInterval(String id);

    /**
     * Get calculated work assignments for the specific item and start stage
     */
    Set<FixedSlotWorkAssignment> getWorkAssignmentsForItemAndStage(String id, Set<String> processedItems, String stageId);

    /**
     * Looks up the work slot with the given id.
     */
    IWorkSlot getWorkSlot(String id);

    /**
     * Looks up the resource group with the given id.
     */
    IResourceGroup getResourceGroup(String id);

    /**
     * Returns the work assignments stored under the given id.
     */
    Set<FixedSlotWorkAssignment> getWorkAssignments(String id);

    /**
     * Get warnings for specific item
     */
    Set<IScheduleWarning> getWarningsForItem(String id);

    /**
     * Get all violations
     */
    Set<IScheduleViolation> getViolations();

    /**
     * Get all work assignments
     */
    Set<FixedSlotWorkAssignment> getWorkAssignments();
}
