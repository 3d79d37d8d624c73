/*
 * Places an unstructured item's demanded work into resource pools, one work slot at a time, and
 * records the placements without applying them. schedule first builds one PoolCursor per pool that
 * has a resource with a demanded type, and stops with NOT_COVERABLE if the cursors together miss a
 * type. It then repeats until the open work is empty: it takes the cursor with the earliest slot,
 * lets scheduleSlot solve one LP per stage there, and advances that cursor. The open work, the
 * freed work per stage and the FreedWorkCalculator carry state from one slot to the next. The
 * assignments gathered in Result reach the resource groups only when its commit is called.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.calculation.CancellationState;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IResourceToTypeWeightVariable;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.stage.IUnstructuredStageLpProblemSolver;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.stage.apache.ApacheUnstructuredStageSolver;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.stage.lp.BalancedStageLpProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.stage.lp.UnstructuredStageLpProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.WorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IAggregatedWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util.RmSchedulingUtils;
import com.atlassian.rm.jpo.scheduling.util.RmSortableUtils;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.atlassian.rm.jpo.scheduling.util.collection.MutablePositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.RmCollectionUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Places the open work of an unstructured item slot by slot, always in the earliest work slot of
 * any of its pools. In a slot each stage with open, freed work gets an LP that shares the free work
 * of the pool's resources among the resource types. With enforced stage transitions a stage's
 * work is freed only as its previous stage progresses. The resources are not changed.
 */
class UnstructuredWorkScheduler
{
    private static final Log LOGGER = Log.with(UnstructuredWorkScheduler.class);
    /**
     * LP values below this are dropped from a solution, so a value of 0.004 gives no assignment
     * while 0.01 does.
     */
    private static final float MIN_WORK = 0.01f;

    /**
     * COMPLETED when all open work is placed, BOUND_REACHED when no cursor has a slot left before
     * the upper bound, NOT_COVERABLE when no relevant resource has some demanded type; in that
     * last case nothing is placed.
     */
    enum Outcome
    {
        COMPLETED,
        BOUND_REACHED,
        NOT_COVERABLE
    }

    /**
     * One solver serves every stage LP this scheduler solves; it is built with the cancellation
     * state, which is why solving can throw InterruptedException.
     */
    private final IUnstructuredStageLpProblemSolver solver;

    UnstructuredWorkScheduler(final CancellationState cancellationState)
    {
        this.solver = new ApacheUnstructuredStageSolver(cancellationState);
    }

    /**
     * Builds a new Result on each call; its outcome is set just before every return, and the
     * placed work reaches the resources only through Result.commit.
     */
    Result schedule(final IUnstructuredItemSchedulingProblem problem) throws InterruptedException
    {
        final IAggregatedWorkPackage demand = problem.getItem().getWorkDemand();
        final List<PoolCursor> cursors = createCursors(problem, demand.getResourceTypes());
        final Result result = new Result();
        // Checked before any slot is tried, so an item with a type that no pool can ever serve
        // fails fast instead of running to the upper bound.
        if (!isCoverable(cursors, demand.getResourceTypes()))
        {
            result.outcome = Outcome.NOT_COVERABLE;
            return result;
        }

        // The work still to place, per stage and type; the loop below ends only when it is empty.
        final MutableAggregatedWorkPackage open = MutableAggregatedWorkPackage.createInstance(demand);
        final FreedWorkCalculator freedWorkCalculator = FreedWorkCalculator.createInstance(demand);
        // Work per stage and type that may be placed now. It is always at most the stage's open
        // work, and the stage's LP is limited by it.
        final Map<IProcessingStage, MutablePositivePrimitivesMap<IResourceType>> available = Maps.newHashMap();
        for (final IProcessingStage stage : demand.getSpecifiedStages())
        {
            // Without enforced transitions every stage is fully freed at once; with them only the
            // first specified stage is, and the others start empty until free adds to them.
            final boolean freed = !problem.isStageTransitionEnforced() || stage.equals(demand.getSpecifiedStages().get(0));
            available.put(stage, freed ? RmCollectionUtils.newMutablePositiveMap(demand.getWorkPackageForStage(stage).get().getPositiveTypeAmounts())
                    : RmCollectionUtils.<IResourceType>newMutablePositiveMap());
        }

        while (!open.isEmpty())
        {
            final Optional<PoolCursor> cursor = getEarliest(cursors);
            if (!cursor.isPresent())
            {
                result.outcome = Outcome.BOUND_REACHED;
                return result;
            }
            // The cursor always moves after its slot is tried, whether or not work was placed, so
            // a slot that gives no work is not retried.
            final boolean progress = scheduleSlot(problem, cursor.get(), demand, open, available, freedWorkCalculator, result);
            cursor.get().advance(progress);
        }
        result.outcome = Outcome.COMPLETED;
        return result;
    }

    private boolean scheduleSlot(final IUnstructuredItemSchedulingProblem problem, final PoolCursor cursor,
            final IAggregatedWorkPackage demand, final MutableAggregatedWorkPackage open,
            final Map<IProcessingStage, MutablePositivePrimitivesMap<IResourceType>> available,
            final FreedWorkCalculator freedWorkCalculator, final Result result) throws InterruptedException
    {
        final IWorkSlot slot = cursor.slot;
        // Each resource's unassigned work in this slot is read once and is then shared by all
        // stages below, so stages earlier in the specified order use up free work before later
        // ones.
        final MutablePositivePrimitivesMap<IMutableResource> freeWork = RmCollectionUtils.newMutablePositiveMap();
        for (final IMutableResource resource : cursor.resources)
        {
            freeWork.put(resource, resource.getUnassignedWork(slot.getIndex()));
        }
        boolean progress = false;
        for (final IProcessingStage stage : demand.getSpecifiedStages())
        {
            final MutablePositivePrimitivesMap<IResourceType> stageAvailable = available.get(stage);
            // A stage with nothing freed, or a slot whose free work is used up, is skipped without
            // an LP.
            if (stageAvailable.isEmpty() || freeWork.isEmpty())
            {
                continue;
            }
            final Optional<Map<IResourceToTypeWeightVariable, Float>> solution =
                    solve(problem, stage, stageAvailable, freeWork, problem.getMinLoadPerSlot());
            if (!solution.isPresent())
            {
                continue;
            }
            final MutablePositivePrimitivesMap<IResourceType> done = RmCollectionUtils.newMutablePositiveMap();
            for (final Map.Entry<IResourceToTypeWeightVariable, Float> entry : solution.get().entrySet())
            {
                final IResourceToTypeWeightVariable variable = entry.getKey();
                final float amount = entry.getValue();
                // Each LP value becomes one assignment under the pool's mutable group; it is only
                // recorded here, and the resource's own free work stays unchanged until commit.
                result.add(cursor.pool.getMutableResourceGroup(),
                        new WorkAssignment(variable.getMutableResource().getWorkResource(), variable.getResourceType(), stage, slot, amount));
                // The local free work is reduced at once so that a later stage in this slot cannot
                // be given the same work again.
                freeWork.add(variable.getMutableResource(), -amount);
                done.add(variable.getResourceType(), amount);
            }
            // This happens when every value of the solution was below MIN_WORK.
            if (done.isEmpty())
            {
                continue;
            }
            progress = true;
            // The open work and the freed work shrink by the same amounts, which keeps the freed
            // work within the open work.
            open.decrease(stage, done);
            stageAvailable.subtract(done);
            // Work done on this stage may free work of another stage; if that stage comes later in
            // the specified order, it can already use that work in this slot.
            final Optional<Map.Entry<IProcessingStage, Float>> freed = freedWorkCalculator.calculateFreedForStage(stage, done.getValueSum(), open);
            if (freed.isPresent())
            {
                free(freed.get().getKey(), freed.get().getValue(), open, available);
            }
        }
        // Tells the cursor whether any stage got work in this slot.
        return progress;
    }

    /**
     * The work per variable of at least the minimal work; the minimal load is tried first, and a
     * slot that cannot take that much gets what it can.
     */
    private Optional<Map<IResourceToTypeWeightVariable, Float>> solve(final IUnstructuredItemSchedulingProblem problem,
            final IProcessingStage stage, final PositivePrimitivesMap<IResourceType> stageAvailable,
            final PositivePrimitivesMap<IMutableResource> freeWork, final float minLoad) throws InterruptedException
    {
        final Optional<UnstructuredStageLpProblem> lpProblem = UnstructuredStageLpProblem.tryCreate(problem.getId(), stage,
                RmCollectionUtils.newMutablePositiveMap(stageAvailable), RmCollectionUtils.newMutablePositiveMap(freeWork),
                problem.getResourceCosts(), minLoad, problem.getProjectEpisode());
        if (!lpProblem.isPresent())
        {
            return Optional.absent();
        }
        // The solver is given the balanced variant, so its values cover more variables than the
        // assignment variables; only the first ones are read below.
        final Optional<float[]> solution = solver.trySolve(BalancedStageLpProblem.createInstance(lpProblem.get()));
        if (!solution.isPresent())
        {
            // The retry runs at most once, because it passes a minimal load of zero and never
            // takes this branch again.
            if (minLoad > 0)
            {
                LOGGER.debug("minimal load does not fit for item %s", problem.getId());
                return solve(problem, stage, stageAvailable, freeWork, 0f);
            }
            return Optional.absent();
        }
        // A linked map keeps the variables' sort order, so the assignments are recorded in a fixed
        // order.
        final Map<IResourceToTypeWeightVariable, Float> work = Maps.newLinkedHashMap();
        final List<IResourceToTypeWeightVariable> variables = lpProblem.get().getAssignmentVariables();
        for (int i = 0; i < variables.size(); i++)
        {
            // Value i belongs to assignment variable i; values after the assignment variables are
            // not read.
            if (solution.get()[i] >= MIN_WORK)
            {
                work.put(variables.get(i), solution.get()[i]);
            }
        }
        return Optional.of(work);
    }

    /**
     * Frees the amount of the stage's open work, shared among its types by their open amounts.
     */
    private static void free(final IProcessingStage stage, final float amount, final MutableAggregatedWorkPackage open,
            final Map<IProcessingStage, MutablePositivePrimitivesMap<IResourceType>> available)
    {
        final Optional<MutableStageWorkPackage> stageOpen = open.getWorkPackageForStage(stage);
        // A stage whose open work is all placed gets nothing freed.
        if (!stageOpen.isPresent())
        {
            return;
        }
        final PositivePrimitivesMap<IResourceType> openAmounts = stageOpen.get().getPositiveTypeAmounts();
        final float openSum = openAmounts.getValueSum();
        final MutablePositivePrimitivesMap<IResourceType> stageAvailable = available.get(stage);
        // The freed amount is split by the types' shares of the stage's open work and capped at
        // each type's open amount: with open A 6 and B 2 and 4 freed, A gains 4*6/8 = 3 and B
        // gains 1; if A already had 5 freed, it stays at min(6, 8) = 6.
        for (final IResourceType type : openAmounts.keySet())
        {
            final float current = stageAvailable.containsKey(type) ? stageAvailable.get(type) : 0f;
            stageAvailable.put(type, Math.min(openAmounts.get(type), current + amount * openAmounts.get(type) / openSum));
        }
    }

    private static List<PoolCursor> createCursors(final IUnstructuredItemSchedulingProblem problem, final Set<IResourceType> types)
    {
        final List<PoolCursor> cursors = Lists.newArrayList();
        // Pools and resources are sorted, so the cursors come in a fixed order and ties in
        // getEarliest go to the earlier pool.
        for (final IMutableResourcePool pool : RmSortableUtils.sort(problem.getMutableResourcePools()))
        {
            final List<IMutableResource> resources = Lists.newArrayList();
            for (final IMutableResource resource : RmSortableUtils.sort(pool.getMutableResources()))
            {
                // A resource is kept only if it has at least one demanded type; the others could
                // never get work for this item.
                if (!Sets.intersection(resource.getResourceTypes(), types).isEmpty())
                {
                    resources.add(resource);
                }
            }
            // A pool without such a resource gets no cursor and is never tried.
            if (!resources.isEmpty())
            {
                cursors.add(new PoolCursor(pool, resources, problem.getReleaseTime(), problem.getUpperTimeBound()));
            }
        }
        return cursors;
    }

    private static boolean isCoverable(final List<PoolCursor> cursors, final Set<IResourceType> types)
    {
        // The union of the types of all kept resources must contain every demanded type; with no
        // cursors at all the check fails unless the demand has no types.
        final Set<IResourceType> covered = Sets.newHashSet();
        for (final PoolCursor cursor : cursors)
        {
            for (final IMutableResource resource : cursor.resources)
            {
                covered.addAll(resource.getResourceTypes());
            }
        }
        return covered.containsAll(types);
    }

    private static Optional<PoolCursor> getEarliest(final List<PoolCursor> cursors)
    {
        PoolCursor earliest = null;
        for (final PoolCursor cursor : cursors)
        {
            // Cursors whose slot is null are used up and are passed over; the strict comparison
            // keeps the first cursor on equal starts.
            if (cursor.slot != null && (earliest == null || cursor.slot.getStart() < earliest.slot.getStart()))
            {
                earliest = cursor;
            }
        }
        return Optional.fromNullable(earliest);
    }

    /**
     * The next slot of one pool that one of its relevant resources has free work in.
     */
    private static class PoolCursor
    {
        private final IMutableResourcePool pool;
        private final List<IMutableResource> resources;
        private final IResourceGroup group;
        private final int maxSlotIndex;
        /**
         * Null once no kept resource has capacity in any slot up to maxSlotIndex; getEarliest then
         * ignores this cursor.
         */
        private IWorkSlot slot;

        PoolCursor(final IMutableResourcePool pool, final List<IMutableResource> resources, final int releaseTime, final int upperTimeBound)
        {
            this.pool = pool;
            this.resources = resources;
            this.group = pool.getMutableResourceGroup().getResourceGroup();
            // The last slot index that ends by the upper time bound; no slot after it is ever
            // offered.
            this.maxSlotIndex = RmSchedulingUtils.getLastSlotIndexEndingBy(group, upperTimeBound);
            moveTo(RmSchedulingUtils.getFirstWorkSlot(group, releaseTime).getIndex());
        }

        void advance(final boolean progress)
        {
            // After progress the search starts at the group's next work slot, otherwise at the
            // next index; moveTo then picks the first slot from there on in which a kept resource
            // has capacity.
            moveTo(progress ? group.getNextWorkSlot(slot).getIndex() : slot.getIndex() + 1);
        }

        private void moveTo(final int fromSlotIndex)
        {
            int next = -1;
            for (final IMutableResource resource : resources)
            {
                // A negative index means that this resource has no capacity from fromSlotIndex up
                // to maxSlotIndex.
                final int index = resource.getNextSlotIndexWithCapacity(fromSlotIndex, maxSlotIndex);
                if (index >= 0 && (next < 0 || index < next))
                {
                    next = index;
                }
            }
            slot = next < 0 ? null : group.getWorkSlotWithIndex(next);
        }
    }

    /**
     * The work placed, per mutable group, and why the scheduling stopped.
     */
    static class Result
    {
        /**
         * Insertion order is kept, so commit schedules the groups in the order they first got
         * work.
         */
        private final Map<IMutableResourceGroup, Set<IWorkAssignment>> assignments = Maps.newLinkedHashMap();
        /**
         * Null until schedule returns.
         */
        private Outcome outcome;

        void add(final IMutableResourceGroup group, final IWorkAssignment assignment)
        {
            RmUtils.addToKeyedSets(assignments, group, assignment);
        }

        Outcome getOutcome()
        {
            return outcome;
        }

        Map<IResourceGroup, Set<IWorkAssignment>> getAssignmentsByGroup()
        {
            // The sets are the ones held in this result, put under each mutable group's plain
            // resource group.
            final Map<IResourceGroup, Set<IWorkAssignment>> byGroup = Maps.newHashMap();
            for (final Map.Entry<IMutableResourceGroup, Set<IWorkAssignment>> entry : assignments.entrySet())
            {
                byGroup.put(entry.getKey().getResourceGroup(), entry.getValue());
            }
            return byGroup;
        }

        /**
         * Takes the placed work from the resources.
         */
        void commit()
        {
            // Each mutable group is handed all of its assignments at once.
            for (final Map.Entry<IMutableResourceGroup, Set<IWorkAssignment>> entry : assignments.entrySet())
            {
                entry.getKey().schedule(entry.getValue());
            }
        }
    }
}
