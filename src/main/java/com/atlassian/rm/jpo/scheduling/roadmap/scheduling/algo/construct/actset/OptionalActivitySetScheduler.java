/*
 * Finds the best single-pool schedule for an activity set within the problem's upper time bound
 * and commits only that one. Each pool, in sort order, gets a tentative schedule from the group
 * scheduler, and the evaluation decides whether it beats the best so far. Only after all pools
 * have been tried is the winner's work taken from its pool's group, so pools that lose are never
 * charged. The whole call is timed under the "calculation.story" stopwatch.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset;

import com.atlassian.rm.jpo.scheduling.calculation.CancellationState;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySetSchedule;
import com.atlassian.rm.jpo.scheduling.util.RmSortableUtils;
import com.google.common.base.Optional;

import org.javasimon.SimonManager;
import org.javasimon.Split;

/**
 * Tries every pool of the problem, keeps the best schedule that ends by the upper time bound and
 * takes its work from that pool's resources.
 */
public class OptionalActivitySetScheduler implements IOptionalActivitySetScheduler
{
    private final GroupActivitySetScheduler groupScheduler;
    private final ActivitySetScheduleEvaluation evaluation = new ActivitySetScheduleEvaluation();

    public OptionalActivitySetScheduler(final int maxTestAssignmentsPerTeamStage, final CancellationState cancellationState)
    {
        this.groupScheduler = new GroupActivitySetScheduler(maxTestAssignmentsPerTeamStage, cancellationState);
    }

    @Override
    public Optional<IActivitySetSchedule> scheduleActivitySetWithTimeLimit(final IActivitySetSchedulingProblem problem)
            throws InterruptedException
    {
        final Split split = SimonManager.getStopwatch("calculation.story").start();
        try
        {
            final IActivitySetSchedulingTerminationCondition terminationCondition =
                    new TimeLimitedTerminationCondition(problem.getUpperTimeBound());
            Optional<IActivitySetSchedule> best = Optional.absent();
            IMutableResourcePool bestPool = null;
            // Sorting gives a deterministic pool order, so ties are resolved the same way on every
            // run.
            for (final IMutableResourcePool pool : RmSortableUtils.sort(problem.getMutableResourcePools()))
            {
                final Optional<IActivitySetSchedule> schedule =
                        groupScheduler.tryScheduleActivitySetForResourcePool(problem, pool, terminationCondition);
                final Optional<IActivitySetSchedule> better = evaluation.getBetter(best, schedule);
                // A reference comparison: the pool changes only when getBetter returns a different
                // instance than the current best. If it returns the existing best, the earlier
                // pool is kept.
                if (better != best)
                {
                    best = better;
                    bestPool = pool;
                }
            }
            if (best.isPresent())
            {
                // The best schedule is replaced only together with its pool, so a present best
                // always has its pool set here.
                bestPool.getMutableResourceGroup().schedule(best.get().getWorkAssignments());
            }
            return best;
        }
        finally
        {
            // The stopwatch is stopped even when scheduling is interrupted.
            split.stop();
        }
    }
}
