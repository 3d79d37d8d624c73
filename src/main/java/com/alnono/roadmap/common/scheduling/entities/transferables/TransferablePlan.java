package com.alnono.roadmap.common.scheduling.entities.transferables;

import com.alnono.roadmap.common.data.entities.plans.SchedulingPlan;

/**
 * A plan as sent to a remote calculation.
 */
public class TransferablePlan
{
    private final SchedulingPlan plan;

    public TransferablePlan(final SchedulingPlan plan)
    {
        // Keeps a reference to the plan; nothing is copied.
        this.plan = plan;
    }
}
