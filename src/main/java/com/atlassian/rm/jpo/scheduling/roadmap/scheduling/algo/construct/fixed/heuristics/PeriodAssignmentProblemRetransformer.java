/*
 * Converts the solved period assignment of one work slot back into work assignments and warnings.
 * A first pass walks every activity, resource and skill index of the solution. Each amount above a
 * threshold becomes an assignment, using the transformation result to map indices back to items,
 * resources and resource types, and the work is summed per resource. A second pass compares those
 * sums with the resources' availabilities and warns each item that has an assignment on an
 * overbooked resource. The slot solution it returns carries no violations.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.DefaultFixedSlotItemsSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotItemsSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.PeriodAssignmentProblemTransformationResult.PeriodActivity;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period.OverbookedPeriodAssignmentSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period.PeriodAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.OverbookedWarning;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Turns a period assignment solution back into the work assignments of the slot's items. Items
 * that use a resource beyond its availability get an overbooked warning.
 */
public class PeriodAssignmentProblemRetransformer
{
    /**
     * Serves two purposes. It is the amount below which solved work counts as zero, so 0.005 is
     * dropped. It is also the tolerance for overbooking, so a load of 8.005 on an availability of
     * 8 is not flagged.
     */
    private static final float MIN_WORK = 0.01f;

    public FixedSlotItemsSolution retransform(final PeriodAssignmentProblemTransformationResult result,
            final OverbookedPeriodAssignmentSolution solution)
    {
        final PeriodAssignmentProblem problem = result.getProblem();
        // Availabilities are copied for the problem's resource count, so each entry lines up with
        // the load at the same resource index.
        final float[] availabilities = problem.getRestrictedResourceAvailabilitiesCopy(problem.getResources());
        // Loads are summed over every activity and skill, so the total checked is the resource's
        // work across all items in the slot.
        final float[] loads = new float[problem.getResources()];
        final Set<FixedSlotWorkAssignment> assignments = Sets.newHashSet();
        for (int a = 0; a < problem.getActivities(); a++)
        {
            final PeriodActivity activity = result.getActivity(a);
            for (int r = 0; r < problem.getResources(); r++)
            {
                for (int s = 0; s < result.getSkillCount(); s++)
                {
                    final float work = solution.getAssignedWork(a, r, s);
                    if (work >= MIN_WORK)
                    {
                        loads[r] += work;
                        // The activity's demand id becomes the assignment's item id, so work done
                        // for a sub-task stays tied to that sub-task.
                        assignments.add(new FixedSlotWorkAssignment(activity.assignmentId, activity.item, result.getResource(r),
                                result.getSkill(s), activity.stage, result.getWorkSlot(), work));
                    }
                }
            }
        }
        final Map<String, Set<IScheduleWarning>> warnings = Maps.newHashMap();
        for (final FixedSlotWorkAssignment assignment : assignments)
        {
            // indexOf finds the resource in the transformation's resource list, which recovers the
            // index used when the loads were summed.
            final int r = result.getResourceIndex(assignment.getResource());
            // Example: with an availability of 8 and loads of 5 plus 4, the total of 9 exceeds
            // 8.01, so every assignment on that resource triggers a warning for its item.
            if (loads[r] > availabilities[r] + MIN_WORK)
            {
                // The warning is keyed by the owning item's id, not the sub-task id.
                // DefaultFixedSlotItemsSolution looks warnings up by item id.
                final String itemId = assignment.getProcessingItem().getId();
                RmUtils.addToKeyedSets(warnings, itemId, (IScheduleWarning) new OverbookedWarning(itemId));
            }
        }
        // Every item of the transformation is included, even one that received no assignment.
        return new DefaultFixedSlotItemsSolution(result.getWorkSlot(), result.getGroup(), Sets.newHashSet(result.getItems()), assignments,
                warnings, Collections.<IScheduleViolation>emptySet());
    }
}
