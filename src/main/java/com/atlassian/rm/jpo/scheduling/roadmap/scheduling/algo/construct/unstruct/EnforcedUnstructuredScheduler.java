/*
 * Wraps UnstructuredWorkScheduler for items that must be placed completely. It runs the scheduler,
 * commits whatever was placed, and builds the item schedule. It then either returns that schedule
 * or throws. Which exception is thrown depends on the outcome, on whether the upper bound is the
 * planning horizon, and on whether some pool has an unlimited resource.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct;

import com.atlassian.rm.jpo.scheduling.calculation.CancellationState;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.ItemNotSchedulableException;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.ReachedPlanningHorizonException;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.UnstructuredItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util.RmSchedulingUtils;
import com.google.common.base.Optional;

import java.util.Collections;

/**
 * Schedules all open work of an item up to the upper time bound. Work that fits stays taken
 * when the rest does not: the item then reaches the planning horizon, when that is the bound and a
 * resource would be available later, or is not schedulable.
 */
public class EnforcedUnstructuredScheduler implements EnforcedUnstructuredItemScheduler
{
    private final UnstructuredWorkScheduler scheduler;

    public EnforcedUnstructuredScheduler(final CancellationState cancellationState)
    {
        this.scheduler = new UnstructuredWorkScheduler(cancellationState);
    }

    @Override
    public IUnstructuredItemSchedule schedule(final IUnstructuredItemSchedulingProblem problem)
            throws ItemNotSchedulableException, InterruptedException, ReachedPlanningHorizonException
    {
        final UnstructuredWorkScheduler.Result result = scheduler.schedule(problem);
        // Commit comes before the outcome check, so resources stay consumed even when an exception
        // follows; the partial schedule travels inside that exception.
        result.commit();
        final boolean completed = result.getOutcome() == UnstructuredWorkScheduler.Outcome.COMPLETED;
        final Optional<IUnstructuredItemSchedule> schedule = UnstructuredItemSchedule.tryCreate(problem.getId(),
                problem.getReleaseTime(), result.getAssignmentsByGroup(), completed, Collections.<IScheduleWarning>emptySet());
        if (completed)
        {
            // On completion the schedule is expected to be present; get() throws if tryCreate
            // returned absent.
            return schedule.get();
        }
        // Example: outcome BOUND_REACHED at a bound that is the planning horizon, with an
        // unlimited resource in a pool, gives ReachedPlanningHorizonException. Any other
        // unfinished outcome, or a bound that is not the horizon, gives
        // ItemNotSchedulableException.
        if (result.getOutcome() == UnstructuredWorkScheduler.Outcome.BOUND_REACHED && problem.isUpperTimeBoundPlanningHorizon()
                && RmSchedulingUtils.hasUnlimitedResource(problem.getMutableResourcePools()))
        {
            // orNull hands the exception null when tryCreate found nothing to build a schedule
            // from.
            throw new ReachedPlanningHorizonException(problem.getId(), schedule.orNull());
        }
        throw new ItemNotSchedulableException(problem.getId(), schedule.orNull());
    }
}
