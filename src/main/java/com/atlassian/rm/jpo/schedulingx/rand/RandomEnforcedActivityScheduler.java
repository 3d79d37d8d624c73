/*
 * Schedules an enforced activity set by picking one of the problem's resource pools at random and
 * handing only that pool to a group activity-set scheduler. The public method builds a termination
 * condition from the problem's upper time bound and turns a failed attempt into an exception. When
 * a schedule is found, the chosen pool's resource group records its work assignments before the
 * schedule is returned. Each attempt is timed on a named stopwatch.
 */
package com.atlassian.rm.jpo.schedulingx.rand;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.ActivitySetScheduleEvaluation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.GroupActivitySetScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.IActivitySetSchedulingProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.IActivitySetSchedulingTerminationCondition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.IEnforcedActivitySetScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.TimeLimitedTerminationCondition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.ItemNotSchedulableException;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.ReachedPlanningHorizonException;
import com.atlassian.rm.jpo.scheduling.calculation.CancellationState;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySetSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util.RmSchedulingUtils;
import com.atlassian.rm.jpo.scheduling.util.RmSortableUtils;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.javasimon.SimonManager;
import org.javasimon.Split;
import org.javasimon.Stopwatch;

public class RandomEnforcedActivityScheduler implements IEnforcedActivitySetScheduler
{
    /**
     * Built with 1000 and a cancellation state that never reports cancellation. It is reused for
     * every call on this instance.
     */
    private GroupActivitySetScheduler activitySetResourcePoolScheduler;

    private ActivitySetScheduleEvaluation activitySetScheduleEvalution;

    public RandomEnforcedActivityScheduler()
    {
        activitySetResourcePoolScheduler = new GroupActivitySetScheduler(1000, new CancellationState()
        {
            @Override
            public boolean isCancelled()
            {
                return false;
            }
        });
        activitySetScheduleEvalution = new ActivitySetScheduleEvaluation();
    }

    @Override
    public IActivitySetSchedule scheduleActivitySet(IActivitySetSchedulingProblem problem) throws ItemNotSchedulableException, InterruptedException, ReachedPlanningHorizonException
    {
        Preconditions.checkNotNull(problem, "problem must not be null");

        // The termination condition is derived from the problem's upper time bound before
        // delegating.
        IActivitySetSchedulingTerminationCondition terminationCondition = new TimeLimitedTerminationCondition(problem.getUpperTimeBound());
        Optional<IActivitySetSchedule> activitySetSchedule = scheduleActivitySet(problem, terminationCondition);

        if (!activitySetSchedule.isPresent())
        {
            // Both conditions must hold for the horizon exception. For example, a horizon bound
            // with only limited pools still ends in ItemNotSchedulableException.
            if (problem.isUpperTimeBoundPlanningHorizon() && RmSchedulingUtils.hasUnlimitedResource(problem.getMutableResourcePools()))
            {
                throw new ReachedPlanningHorizonException(problem.getId());
            }

            // Passed with a null second argument, so no further detail accompanies the failure.
            throw new ItemNotSchedulableException(problem.getId(), null);
        }

        return activitySetSchedule.get();
    }

    /**
     * Reports failure as an absent Optional rather than an exception, leaving the choice of
     * exception to the caller.
     */
    protected Optional<IActivitySetSchedule> scheduleActivitySet(IActivitySetSchedulingProblem problem, IActivitySetSchedulingTerminationCondition terminationCondition) throws InterruptedException
    {
        // The stopwatch is looked up by name in SimonManager, so timings add up with any other
        // code using "calculation.story".
        Stopwatch stopwatch = SimonManager.getStopwatch("calculation.story");
        Split split = stopwatch.start();

        try
        {
            // sort the resource groups
            Set<IMutableResourcePool> mutableResourceGroups = problem.getMutableResourcePools();
            // The pools are sorted first, so the shuffle always starts from the same order. Only
            // the shuffle, which uses Collections' default random source, makes the pick vary
            // between runs.
            List<IMutableResourcePool> orderedMutableResourceGroups = RmSortableUtils.sort(mutableResourceGroups);

            // and shuffle the ordered groups to pick a random one
            Collections.shuffle(orderedMutableResourceGroups);

            // The problem must have at least one pool, or get(0) throws. Only this one pool is
            // tried, and if it fails no other pool is attempted.
            IMutableResourcePool mutableResourcePool = orderedMutableResourceGroups.get(0);
            Optional<IActivitySetSchedule> schedule = activitySetResourcePoolScheduler.tryScheduleActivitySetForResourcePool(problem, mutableResourcePool, terminationCondition);

            if (!schedule.isPresent())
            {
                return Optional.absent();
            }

            // Records the assignments in the chosen pool's mutable group, so the capacity they use
            // is reflected there. On failure this step is skipped and the pool is left unchanged.
            mutableResourcePool.getMutableResourceGroup().schedule(schedule.get().getWorkAssignments());
            return schedule;
        }
        finally
        {
            // Runs in finally so the split stops even when the scheduler throws
            // InterruptedException.
            split.stop();
        }
    }
}
