/*
 * Adapts a plan to the solver's configuration interface by carrying one value, the per-team-stage
 * limit on test assignments, fixed when constructed.
 */
package com.alnono.roadmap.common.scheduling;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.solver.SolverConfiguration;
import com.alnono.roadmap.common.data.entities.plans.SchedulingPlan;

import javax.annotation.concurrent.Immutable;

@Immutable
public class PlanSolverConfiguration implements SolverConfiguration {

    private final int maxTestAssignmentsPerTeamStage;

    public PlanSolverConfiguration(int maxTestAssignmentsPerTeamStage) {
        this.maxTestAssignmentsPerTeamStage = maxTestAssignmentsPerTeamStage;
    }

    @Override
    public int getMaxTestAssignmentsPerTeamStage() {
        return maxTestAssignmentsPerTeamStage;
    }

    /**
     * The limit is read from the plan configuration's heuristic threshold.
     */
    public static SolverConfiguration createForPlan(SchedulingPlan plan) {
        return new PlanSolverConfiguration(plan.getPlanConfiguration().getHeuristicThreshold());
    }

}
