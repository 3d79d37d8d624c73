/*
 * Records that an item reached the planning horizon, with the horizon and whether a partial
 * schedule exists. Both factories set the warning type. The extra values show only in toString,
 * because the equality inherited from ScheduleWarning ignores them.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IItemAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * The item could not be finished before the planning horizon; it may be partly scheduled.
 */
@Immutable
public class PlanningHorizonReachedWarning extends ScheduleWarning
{
    private final int planningHorizon;
    /**
     * True only when the second factory was given a non-null partial schedule.
     */
    private final boolean partlyScheduled;

    private PlanningHorizonReachedWarning(final String itemId, final int planningHorizon, final boolean partlyScheduled)
    {
        super(itemId, WarningType.PlanningHorizonReached);
        this.planningHorizon = planningHorizon;
        this.partlyScheduled = partlyScheduled;
    }

    @Override
    public String toString()
    {
        // Example: horizon 100 with a partial schedule appends " horizon=100 partly scheduled" to
        // the base text.
        return super.toString() + " horizon=" + planningHorizon + (partlyScheduled ? " partly scheduled" : "");
    }

    public static PlanningHorizonReachedWarning create(final String itemId, final int planningHorizon)
    {
        return new PlanningHorizonReachedWarning(itemId, planningHorizon, false);
    }

    public static PlanningHorizonReachedWarning create(final IItemAssignmentProblem problem,
            @Nullable final IUnstructuredItemSchedule partialSchedule, final int planningHorizon)
    {
        // The nullable schedule decides the flag: null gives false, and any schedule gives true.
        return new PlanningHorizonReachedWarning(problem.getId(), planningHorizon, partialSchedule != null);
    }
}
