package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset;

import com.atlassian.rm.jpo.scheduling.calculation.CancellationState;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.ItemNotSchedulableException;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.ReachedPlanningHorizonException;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySetSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util.RmSchedulingUtils;
import com.google.common.base.Optional;

/**
 * Schedules on the best pool like the optional scheduler; an item that does not fit is reported:
 * as reaching the planning horizon when that is the bound, a pool has all needed resource types
 * and a resource would be available later; as not schedulable otherwise.
 */
public class EnforcedActivitySetScheduler implements IEnforcedActivitySetScheduler
{
    private final OptionalActivitySetScheduler scheduler;

    public EnforcedActivitySetScheduler(final int maxTestAssignmentsPerTeamStage, final CancellationState cancellationState)
    {
        this.scheduler = new OptionalActivitySetScheduler(maxTestAssignmentsPerTeamStage, cancellationState);
    }

    @Override
    public IActivitySetSchedule scheduleActivitySet(final IActivitySetSchedulingProblem problem)
            throws ItemNotSchedulableException, InterruptedException, ReachedPlanningHorizonException
    {
        // Absent means no pool took the item within its bound.
        final Optional<IActivitySetSchedule> schedule = scheduler.scheduleActivitySetWithTimeLimit(problem);
        if (schedule.isPresent())
        {
            return schedule.get();
        }
        // A horizon exception needs all three conditions: the bound is the planning horizon, some
        // pool covers the needed types, and hasUnlimitedResource holds for the pools. Otherwise
        // the item is not schedulable.
        if (problem.isUpperTimeBoundPlanningHorizon() && isCoverable(problem)
                && RmSchedulingUtils.hasUnlimitedResource(problem.getMutableResourcePools()))
        {
            throw new ReachedPlanningHorizonException(problem.getId());
        }
        throw new ItemNotSchedulableException(problem.getId(), null);
    }

    /**
     * True when some pool has resources of every resource type the item needs.
     */
    private static boolean isCoverable(final IActivitySetSchedulingProblem problem)
    {
        for (final IMutableResourcePool pool : problem.getMutableResourcePools())
        {
            // Types are merged over all resources of the pool, so several resources may cover the
            // demand together.
            if (RmSchedulingUtils.getMergedResourceTypes(pool.getMutableResources())
                    .containsAll(problem.getActivitySet().getWorkDemand().getResourceTypes()))
            {
                return true;
            }
        }
        return false;
    }
}
