/*
 * Builds a tentative schedule of an activity set on one pool without touching the pool's
 * resources. Activities are taken in the order the set returns them. Each activity is split into
 * its own work and its sub-tasks, and each part is paired with the pool resources that have a
 * needed type. The parts are then handed to the bound assignment solver for the window from the
 * current release time to the termination bound. A single usage map, growing with every solved
 * activity, is passed into each later solver problem. The first activity that cannot be covered or
 * solved makes the whole result absent.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.calculation.CancellationState;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.act.StageTaskProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.ActivitySchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.ActivitySetSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySetSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.SingleResourceGroupAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivity;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IStageTask;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.AssignmentResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.BoundAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.BoundAssignmentSolver;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.search.AssignmentCandidate;
import com.atlassian.rm.jpo.scheduling.util.RmSortableUtils;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.function.IntegerInterval;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import gnu.trove.map.hash.TObjectFloatHashMap;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Schedules the activities of an activity set one after the other on one pool. Each activity's
 * own work and each of its sub-tasks get up to the maximal number of resources per stage; among
 * the resource combinations (at most the test limit) the one that ends earliest is taken.
 */
public class GroupActivitySetScheduler
{
    private static final Log LOGGER = Log.with(GroupActivitySetScheduler.class);

    /**
     * Passed unchanged into every bound assignment problem this scheduler builds.
     */
    private final int maxTestAssignments;
    private final BoundAssignmentSolver solver;

    public GroupActivitySetScheduler(final int maxTestAssignments, final CancellationState cancellationState)
    {
        this.maxTestAssignments = maxTestAssignments;
        // One solver is created per scheduler and reused for every call, so all calls share the
        // same cancellation state.
        this.solver = new BoundAssignmentSolver(cancellationState);
    }

    /**
     * Absent when the pool lacks resources of a needed type or the work does not fit before the
     * termination bound. The pool's resources are not changed.
     */
    public Optional<IActivitySetSchedule> tryScheduleActivitySetForResourcePool(final IActivitySetSchedulingProblem problem,
            final IMutableResourcePool pool, final IActivitySetSchedulingTerminationCondition terminationCondition)
            throws InterruptedException
    {
        final IResourceGroup group = pool.getMutableResourceGroup().getResourceGroup();
        // Each pool resource is wrapped once per call, and the same set is filtered again for
        // every activity and sub-task.
        final Set<AssignmentResource> poolResources = Sets.newHashSet();
        for (final IMutableResource resource : pool.getMutableResources())
        {
            poolResources.add(new AssignmentResource(resource));
        }
        // Work units assigned so far in this call, summed per resource-and-slot key. The map is
        // never written back to the pool, which is why the pool stays unchanged.
        final TObjectFloatHashMap<String> tentativeUsage = new TObjectFloatHashMap<String>();
        final Set<IActivitySchedule> activitySchedules = Sets.newHashSet();
        // Starts at the problem's release time and advances only when stage transition is
        // enforced; otherwise every activity gets the same window start.
        int releaseTime = problem.getReleaseTime();
        for (final IActivity activity : problem.getActivitySet().getActivities())
        {
            final Optional<List<StageTaskProblem>> parts = createStageTaskProblems(problem, activity, poolResources);
            // The release time can pass the bound once it has been advanced. For example, with
            // bound 20, a previous activity ending at step 20 under strict stage division gives
            // release time 21, so the result is absent.
            if (!parts.isPresent() || releaseTime > terminationCondition.getUpperTimeBound())
            {
                return Optional.absent();
            }
            final BoundAssignmentProblem boundProblem = new BoundAssignmentProblem(parts.get(),
                    new IntegerInterval(releaseTime, terminationCondition.getUpperTimeBound()), group, activity.getProcessingStage(),
                    tentativeUsage, maxTestAssignments);
            final Optional<AssignmentCandidate> candidate = solver.trySolve(boundProblem);
            if (!candidate.isPresent())
            {
                LOGGER.debug("activity %s does not fit on pool %s", activity.getId(), pool.getId());
                return Optional.absent();
            }
            for (final IWorkAssignment assignment : candidate.get().getAssignments())
            {
                final String key = BoundAssignmentProblem.usageKey(assignment.getResource().getId(), assignment.getWorkSlot().getIndex());
                // Adds to an existing key or inserts the value: two activities each assigning 2.0
                // units to the same resource and slot leave 4.0 under that key.
                tentativeUsage.adjustOrPutValue(key, assignment.getAssignedWorkUnits(), assignment.getAssignedWorkUnits());
            }
            final SingleResourceGroupAssignment groupAssignment = new SingleResourceGroupAssignment(candidate.get().getAssignments());
            // The recorded release time is the window start used for the solve, not the start of
            // the assignments.
            activitySchedules.add(new ActivitySchedule(activity, groupAssignment, releaseTime));
            if (problem.isStageTransitionEnforced())
            {
                // Under strict stage division the next activity may start one step after this one
                // ends: an end at step 12 gives 13. Otherwise it starts at the start of the slot
                // the group returns for the end step.
                releaseTime = group.isStrictStageDivision() ? groupAssignment.getEnd() + 1
                        : group.getSlotOrNextForTimeStep(groupAssignment.getEnd()).getStart();
            }
        }
        // The set schedule carries the problem's original release time and no warnings.
        return Optional.of(ActivitySetSchedule.createSchedule(problem.getActivitySet(), group, activitySchedules,
                Collections.<IScheduleWarning>emptySet(), problem.getReleaseTime()));
    }

    /**
     * The activity's own work and its sub-tasks, each with the pool resources it may use; absent
     * when one of them cannot be covered.
     */
    private static Optional<List<StageTaskProblem>> createStageTaskProblems(final IActivitySetSchedulingProblem problem,
            final IActivity activity, final Set<AssignmentResource> poolResources)
    {
        // The set's restriction filters the resources for the activity's own work. For sub-tasks
        // it is consulted only for a per-sub-task restriction.
        final AssignmentRestriction restriction = problem.getActivitySet().getAssignmentRestriction();
        final List<StageTaskProblem> parts = Lists.newArrayList();
        // An activity with no own type demand adds no own part. With no sub-tasks either, the
        // result is a present but empty list.
        if (!activity.getPositiveTypeAmounts().isEmpty())
        {
            // The own part is identified by the problem's id rather than the activity's.
            final Optional<StageTaskProblem> own = tryCreate(problem.getId(), activity.getPositiveTypeAmounts(),
                    restriction.filterResources(poolResources), problem.getMaxResourcesPerStage());
            if (!own.isPresent())
            {
                return Optional.absent();
            }
            parts.add(own.get());
        }
        final List<IStageTask> stageTasks = Lists.newArrayList(activity.getStageTasks());
        // Sorting by ascending priority, then by id, gives a deterministic part order whatever
        // order the activity's collection has.
        Collections.sort(stageTasks, new Comparator<IStageTask>()
        {
            @Override
            public int compare(final IStageTask task1, final IStageTask task2)
            {
                final int order = Integer.compare(task1.getPriority(), task2.getPriority());
                return order != 0 ? order : task1.getId().compareTo(task2.getId());
            }
        });
        for (final IStageTask stageTask : stageTasks)
        {
            // Guava's Optional.or: a restriction the set defines for this sub-task wins, and the
            // sub-task's own restriction is used only when there is none.
            final AssignmentRestriction stageTaskRestriction =
                    restriction.getStageTaskResourceRestriction(stageTask.getId()).or(stageTask.getAssignmentRestriction());
            final Optional<StageTaskProblem> part = tryCreate(stageTask.getId(), stageTask.getPositiveTypeAmounts(),
                    stageTaskRestriction.filterResources(poolResources), problem.getMaxResourcesPerStage());
            if (!part.isPresent())
            {
                return Optional.absent();
            }
            parts.add(part.get());
        }
        return Optional.of(parts);
    }

    /**
     * Keeps each allowed resource that has at least one demanded type, and is absent unless those
     * resources together cover every demanded type. Amounts are not checked. Example: demand {dev,
     * test}, resources A{dev} and B{design} keeps A, leaves test uncovered, and returns absent.
     */
    private static Optional<StageTaskProblem> tryCreate(final String id, final PositivePrimitivesMap<IResourceType> demand,
            final Set<AssignmentResource> allowedResources, final int maxResources)
    {
        final Set<AssignmentResource> skilled = Sets.newHashSet();
        final Set<IResourceType> coveredTypes = Sets.newHashSet();
        for (final AssignmentResource resource : allowedResources)
        {
            final Set<IResourceType> neededTypes = Sets.intersection(resource.getTypes(), demand.keySet());
            if (!neededTypes.isEmpty())
            {
                skilled.add(resource);
                coveredTypes.addAll(neededTypes);
            }
        }
        if (!coveredTypes.containsAll(demand.keySet()))
        {
            return Optional.absent();
        }
        // Sorting the kept resources by sort key gives the solver a deterministic resource order.
        return Optional.of(new StageTaskProblem(id, RmSortableUtils.sort(skilled), maxResources, demand));
    }
}
