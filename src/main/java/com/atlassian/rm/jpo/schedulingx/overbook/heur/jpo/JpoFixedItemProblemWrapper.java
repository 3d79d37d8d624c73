/*
 * Builds the fixed-slot item problem for one activity index by pairing the given slot with a
 * JpoActivitySetWrapper that carries the shared assignment restriction.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.heur.jpo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve.FixedSlotItemAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;

public class JpoFixedItemProblemWrapper extends FixedSlotItemAssignmentProblem
{
    public JpoFixedItemProblemWrapper(int activity, PeriodAssignmentProblem problem, IWorkSlot slot, AssignmentRestriction assignmentRestriction)
    {
        // Each item gets its own activity set, and so its own work package and aggregate.
        super(slot, new JpoActivitySetWrapper(activity, problem, assignmentRestriction));
    }
}
