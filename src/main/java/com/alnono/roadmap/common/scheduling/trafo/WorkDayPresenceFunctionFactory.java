package com.alnono.roadmap.common.scheduling.trafo;

import com.alnono.roadmap.common.data.entities.plans.SchedulingPlan;
import com.alnono.roadmap.common.scheduling.common.ITimeTransformer;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.WorkDayPresenceFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.TimeStepPresenceFunction;

/**
 * The work days of a plan: its days of the week, without its non-working days.
 */
public final class WorkDayPresenceFunctionFactory
{
    private WorkDayPresenceFunctionFactory()
    {
    }

    /**
     * Delegates unchanged; RoadmapProblemTransformer builds it once per plan and hands it to every
     * team.
     */
    public static TimeStepPresenceFunction createForPlan(final ITimeTransformer timeTransformer, final SchedulingPlan plan)
    {
        return WorkDayPresenceFunction.createForPlan(timeTransformer, plan);
    }
}
