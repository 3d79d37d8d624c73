package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve.FixedSlotItemAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;

import java.util.Set;

/**
 * Contains all the work slots which have items scheduled on them, provides access to all of
 * the assignment problems for called slots
 */
public interface IFixedSlotsAssignmentProblem
{
    /**
     * Only slots returned here are solved, so a slot with no assigned items gets no solution.
     */
    Set<IWorkSlot> getWorkSlotsWithAssignedItems();

    /**
     * The solver sorts these problems before use, so set order does not decide item order.
     */
    Set<FixedSlotItemAssignmentProblem> getAssignmentProblemsForSlot(IWorkSlot slot);
}
