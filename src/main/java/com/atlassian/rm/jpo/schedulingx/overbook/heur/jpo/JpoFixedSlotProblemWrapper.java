/*
 * Presents a whole PeriodAssignmentProblem as a fixed-slots assignment problem with exactly one
 * work slot. create clears SharedRegistry, builds the slot and one shared assignment restriction,
 * and then adds an item problem for each activity that has demand, in index order. Item, resource
 * and skill ids are decimal indices, which the getIndexOf methods parse back into ints.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.heur.jpo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve.FixedSlotItemAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.IFixedSlotsAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;
import com.google.common.collect.Sets;

import java.util.Set;

/**
 * Transforms a PeriodAssignmentProblem to
 * a JPO FixedSlotsAssignmentProblem.
 *
 */
public class JpoFixedSlotProblemWrapper implements IFixedSlotsAssignmentProblem
{
    /**
     * GROUP is the id of the single resource group and the only entry in the restriction's group
     * id set.
     */
    public static final String GROUP = "group";
    public static final String STREAM = "stream";
    public static final String STAGE = "stage";

    private final Set<FixedSlotItemAssignmentProblem> problems;
    private final IWorkSlot slot;

    public JpoFixedSlotProblemWrapper(Set<FixedSlotItemAssignmentProblem> problems, IWorkSlot slot)
    {
        this.problems = problems;
        this.slot = slot;
    }

    public static JpoFixedSlotProblemWrapper create(PeriodAssignmentProblem problem)
    {
        // Reset before any wrapper for this problem is constructed.
        SharedRegistry.clear();
        IWorkSlot slot = new WorkSlotWrapper(problem);
        AssignmentRestriction assignmentRestriction = createAssignmentRestriction(problem);

        // The insertion-ordered set keeps the item problems in activity index order.
        Set<FixedSlotItemAssignmentProblem> problems = Sets.newLinkedHashSet();
        for(int activity=0; activity< problem.getActivities(); activity++)
        {
            // Activities without demand get no item problem, and ids are not renumbered. Example:
            // with activities 0 to 3 and activity 1 empty, the items are "0", "2" and "3", and
            // getIndexOfItem("2") returns 2.
            if(!problem.hasNoDemand(activity))
            {
                problems.add(new JpoFixedItemProblemWrapper(activity, problem, slot, assignmentRestriction));
            }
        }

        return new JpoFixedSlotProblemWrapper(problems, slot);
    }

    private static AssignmentRestriction createAssignmentRestriction(PeriodAssignmentProblem problem)
    {
        return new JpoAssignmentRestrictionWrapper(problem);
    }

    @Override
    public Set<IWorkSlot> getWorkSlotsWithAssignedItems()
    {
        return Sets.newHashSet(slot);
    }

    @Override
    public Set<FixedSlotItemAssignmentProblem> getAssignmentProblemsForSlot(IWorkSlot workSlot)
    {
        // The argument is ignored: with one slot, every query gets the full set of item problems.
        return problems;
    }

    public int getIndexOfItem(String itemId)
    {
        // The inverse of String.valueOf(activity) used for ids; a non-numeric id throws
        // NumberFormatException.
        return Integer.parseInt(itemId);
    }

    public int getIndexOfResource(String id)
    {
        return Integer.parseInt(id);
    }

    public int getIndexOfSkill(String id)
    {
        return Integer.parseInt(id);
    }
}
