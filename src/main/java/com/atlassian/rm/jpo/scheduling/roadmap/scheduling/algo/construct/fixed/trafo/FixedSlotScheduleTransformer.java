/*
 * Turns a fixed-slot solution into per-item schedules by dispatching on the item kind to the
 * static factory of the matching transformed schedule class. It holds no state, so one instance
 * can serve any number of items.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.trafo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotsAssignmentSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySetSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IEpisodeSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivitySet;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IUnstructuredItem;

import javax.annotation.concurrent.Immutable;

/**
 * Turns the solution of an item committed to a work slot into the item's schedule within an
 * episode schedule.
 */
@Immutable
public class FixedSlotScheduleTransformer
{
    public IActivitySetSchedule createActivitySetSchedule(final IActivitySet item, final FixedSlotsAssignmentSolution solution,
            final IEpisodeSchedule scheduleToIntegrate)
    {
        // The episode schedule is passed on unchanged; how the item's slot work is integrated into
        // it is decided by TransformedActivitySetSchedule.create.
        return TransformedActivitySetSchedule.create(item, solution, scheduleToIntegrate);
    }

    public IUnstructuredItemSchedule createUnstructuredSchedule(final IUnstructuredItem item, final FixedSlotsAssignmentSolution solution,
            final IEpisodeSchedule scheduleToIntegrate)
    {
        // Same pass-through for unstructured items, handled by
        // TransformedUnstructuredSchedule.create.
        return TransformedUnstructuredSchedule.create(item, solution, scheduleToIntegrate);
    }
}
