package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct;

import com.atlassian.rm.jpo.scheduling.calculation.CancellationState;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.UnstructuredItemSchedule;
import com.google.common.base.Optional;

import java.util.Collections;

/**
 * Schedules what fits of an item's open work before the upper time bound and takes that work
 * from the resources; the rest is left for a later episode.
 */
public class OptionalUnstructuredScheduler implements OptionalUnstructuredItemScheduler
{
    private final UnstructuredWorkScheduler scheduler;

    public OptionalUnstructuredScheduler(final CancellationState cancellationState)
    {
        this.scheduler = new UnstructuredWorkScheduler(cancellationState);
    }

    @Override
    public Optional<IUnstructuredItemSchedule> trySchedule(final IUnstructuredItemSchedulingProblem problem) throws InterruptedException
    {
        final UnstructuredWorkScheduler.Result result = scheduler.schedule(problem);
        // Commits whatever was placed, also on a partial or bounded outcome, so the resources lose
        // that capacity before the rest goes to a later episode.
        result.commit();
        // Every outcome other than COMPLETED yields an incomplete schedule; unlike the enforced
        // scheduler, nothing is thrown here.
        return UnstructuredItemSchedule.tryCreate(problem.getId(), problem.getReleaseTime(), result.getAssignmentsByGroup(),
                result.getOutcome() == UnstructuredWorkScheduler.Outcome.COMPLETED, Collections.<IScheduleWarning>emptySet());
    }
}
