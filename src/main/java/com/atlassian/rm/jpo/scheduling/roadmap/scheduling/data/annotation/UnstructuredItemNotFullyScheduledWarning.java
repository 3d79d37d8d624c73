/*
 * Warns that an unstructured item got only part of its work. The factory reads the scheduled
 * amount from the partial schedule. That amount shows only in toString and does not take part in
 * equality.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IItemAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * Only part of the work of an unstructured item could be scheduled.
 */
@Immutable
public class UnstructuredItemNotFullyScheduledWarning extends ScheduleWarning
{
    /**
     * The demand of the partial schedule's aggregated work package, or 0 when there is no partial
     * schedule.
     */
    private final float scheduledWork;

    private UnstructuredItemNotFullyScheduledWarning(final String itemId, final float scheduledWork)
    {
        super(itemId, WarningType.NotFullyScheduled);
        this.scheduledWork = scheduledWork;
    }

    @Override
    public String toString()
    {
        return super.toString() + " scheduled=" + scheduledWork;
    }

    public static UnstructuredItemNotFullyScheduledWarning create(final IItemAssignmentProblem problem,
            @Nullable final IUnstructuredItemSchedule partialSchedule)
    {
        // A null partial schedule means nothing was placed, so the amount is 0f; otherwise the
        // aggregated package's demand is used.
        return new UnstructuredItemNotFullyScheduledWarning(problem.getId(),
                partialSchedule == null ? 0f : partialSchedule.getAggregatedWorkPackage().getDemand());
    }
}
