/*
 * Builds the activity-set schedule for one item from a fixed-slot assignment solution inside an
 * episode schedule. For each activity it selects the solution's work assignments that match the
 * item, the activity's stage task ids and its processing stage. It wraps those assignments with
 * the item's work slot and the episode as a group assignment, and records an activity schedule
 * starting at the slot start. Warnings from WarningDetector are merged with those the solution
 * already holds for the item, then attached together with the item's resource group.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.trafo;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotsAssignmentSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.ActivitySchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.ActivitySetSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySetSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IEpisodeSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivity;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivitySet;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.Set;

class TransformedActivitySetSchedule
{
    private static final Log LOGGER = Log.with(TransformedActivitySetSchedule.class);
    /**
     * Shared by all calls; the detector keeps no state and hands back a new set on each call.
     */
    private static final WarningDetector WARNING_DETECTOR = new WarningDetector();

    static IActivitySetSchedule create(IActivitySet item, FixedSlotsAssignmentSolution solution, IEpisodeSchedule scheduleToIntegrate)
    {
        LOGGER.debug("create activity set schedule for %s in episode schedule %s", item.getId(), scheduleToIntegrate.getId());

        Set<IActivitySchedule> activitySchedules = Sets.newHashSet();
        for (IActivity activity : item.getActivities())
        {
            LOGGER.debug("create schedule for activity %s", activity.getId());
            // Filters by both the stage task ids and the processing stage id, so each activity of
            // the set receives only its own share of the item's assignments.
            Set<FixedSlotWorkAssignment> assignments = solution.getWorkAssignmentsForItemAndStage(item.getId()
                    , RmIdentifiableUtils.getIds(activity.getStageTasks()), activity.getProcessingStage().getId());
            LOGGER.debug("found %d assignments: %s",assignments.size(), Iterables.toString(assignments));
            TransformedGroupAssignment groupAssignment
                    = TransformedGroupAssignment.create(assignments, solution.getWorkSlot(item.getId())
                    , scheduleToIntegrate.getEpisode());
            // Every activity of the set starts at the same point, the start of the item's single
            // work slot.
            activitySchedules.add(new ActivitySchedule(activity, groupAssignment, solution.getWorkSlot(item.getId()).getStart()));
        }
        Set<IScheduleWarning> warnings = getScheduleWarnings(item, solution, scheduleToIntegrate);
        LOGGER.debug("add %d warnings: %s", warnings.size(), Iterables.toString(warnings));
        return ActivitySetSchedule.createSchedule(item, solution.getResourceGroup(item.getId()), activitySchedules
            , warnings, solution.getWorkSlot(item.getId()).getStart());
    }

    private static Set<IScheduleWarning> getScheduleWarnings(IActivitySet item, FixedSlotsAssignmentSolution solution, IEpisodeSchedule scheduleToIntegrate)
    {
        Set<IScheduleWarning> warnings = WARNING_DETECTOR.getWarnings(item, solution, scheduleToIntegrate);
        // Adds into the set the detector returned, which is a new mutable set per call; equal
        // warnings collapse into one entry.
        warnings.addAll(solution.getWarningsForItem(item.getId()));
        return warnings;
    }

}
