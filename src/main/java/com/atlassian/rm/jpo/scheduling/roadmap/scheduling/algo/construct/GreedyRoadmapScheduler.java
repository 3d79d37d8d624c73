/*
 * Builds a roadmap schedule greedily, one backlog item at a time. schedule wraps each resource
 * group as a mutable group and initializes the backlog state. If the problem yields a fixed-slot
 * assignment problem, it solves it up front, records the solutions in backlog and solution state,
 * and applies each group's assignments to its mutable group. It then repeatedly asks the backlog
 * state for the next item problem, dispatches it by type to an enforced or optional scheduler for
 * activity sets or unstructured items, and records the resulting schedule, violation or warning.
 * Finally the schedule creator assembles the roadmap from solution state, backlog state and the
 * fixed-slot solution.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.calculation.CalculationProgressMonitor;
import com.atlassian.rm.jpo.scheduling.calculation.CalculationState;
import com.atlassian.rm.jpo.scheduling.calculation.NoOpCalculationState;
import com.atlassian.rm.jpo.scheduling.calculation.ProgressInformation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.IRoadmapScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.ActivitySetSchedulingProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.EnforcedActivitySetScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.IActivitySetSchedulingProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.IEnforcedActivitySetScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.IOptionalActivitySetScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.OptionalActivitySetScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IItemAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.ItemNotSchedulableException;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.MutableResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.ReachedPlanningHorizonException;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve.FixedSlotsAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotsAssignmentSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotsAssignmentSolver;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.IFixedSlotsAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve.IterativeMultiSlotAssignmentSolver;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.EnforcedUnstructuredItemScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.EnforcedUnstructuredScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.IUnstructuredItemSchedulingProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.OptionalUnstructuredItemScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.OptionalUnstructuredScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.UnstructuredItemSchedulingProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.ItemNotSchedulableViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.PlanningHorizonReachedWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.UnstructuredItemNotFullyScheduledWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySetSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ProcessingItemType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.solver.DefaultSolverConfiguration;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.solver.SolverConfiguration;
import com.atlassian.rm.jpo.scheduling.util.LogUtil;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

import org.javasimon.SimonManager;
import org.javasimon.Split;
import org.javasimon.Stopwatch;

/**
 * All per-run state (mutable groups, backlog state, solution state) is created as locals inside
 * schedule; the fields only hold schedulers and helpers.
 */
@Immutable
public class GreedyRoadmapScheduler implements IRoadmapScheduler
{
    private static final Log LOGGER = Log.with(GreedyRoadmapScheduler.class);

    private final IEnforcedActivitySetScheduler enforcedActSet;

    private final IOptionalActivitySetScheduler optionalActSet;

    private final EnforcedUnstructuredItemScheduler enforcedUnstruct;

    private final OptionalUnstructuredItemScheduler optionalUnstruct;

    private final CalculationProgressMonitor progressMonitor;

    /**
     * Created here rather than passed in, so every instance, including those from createInstance,
     * uses the iterative multi-slot solver for fixed slots.
     */
    private final FixedSlotsAssignmentSolver fixedSlotAssignmentSolver = new IterativeMultiSlotAssignmentSolver();

    private final RoadmapScheduleCreator scheduleCreator = new RoadmapScheduleCreator();

    private final BacklogStateInitializer backlogStateInitializer = new BacklogStateInitializer();

    /**
     * The four schedulers cover the two item types, each in enforced and optional form;
     * createInstance wires them from a solver configuration.
     */
    public GreedyRoadmapScheduler(final IEnforcedActivitySetScheduler enforcedActSet,
            final IOptionalActivitySetScheduler optionalActSet, final EnforcedUnstructuredItemScheduler enforcedUnstruct,
            final OptionalUnstructuredItemScheduler optionalUnstruct, final CalculationProgressMonitor progressMonitor)
    {
        this.enforcedActSet = enforcedActSet;
        this.optionalActSet = optionalActSet;
        this.enforcedUnstruct = enforcedUnstruct;
        this.optionalUnstruct = optionalUnstruct;
        this.progressMonitor = progressMonitor;
    }

    @Override
    public IRoadmapSchedule schedule(final IRoadmapProblem problem) throws InterruptedException
    {
        // The split is stopped in the finally block, so time is recorded under the "calculation"
        // stopwatch even when scheduling throws or is interrupted.
        final Stopwatch stopwatch = SimonManager.getStopwatch("calculation");
        final Split split = stopwatch.start();
        try
        {
            // These mutable groups are handed to the fixed-slot step and to every item problem
            // created in scheduleWorkItems, so they carry capacity changes across the whole run.
            final Set<IMutableResourceGroup> mutableResourceGroups = createMutableResourceGroups(problem.getResourceGroups());
            final IBacklogState backlogState = this.backlogStateInitializer.initialize(problem);
            final IterativeSolutionState solutionState = IterativeSolutionState.createInstance();

            // Must run before scheduleWorkItems: it feeds fixed-slot solutions into backlog state
            // and applies them to the mutable groups first, so later items are set up against
            // already updated groups. Null here means the problem had no fixed-slot part and is
            // passed on as null to the schedule creator.
            final FixedSlotsAssignmentSolution fixedSprintSolutionState =
                    handleFixedSlotProblem(problem, mutableResourceGroups, backlogState, solutionState).orNull();

            scheduleWorkItems(problem, mutableResourceGroups, backlogState, solutionState);

            final IRoadmapSchedule roadmap =
                    this.scheduleCreator.createRoadMapSchedule(problem, solutionState, backlogState, fixedSprintSolutionState);

            LogUtil.debug(LOGGER, "created roadmap: %s", roadmap);
            return roadmap;
        }
        finally
        {
            split.stop();
        }
    }

    private static Set<IMutableResourceGroup> createMutableResourceGroups(final Set<IResourceGroup> resourceGroups)
    {
        // Fails with a NullPointerException carrying this message before any state is built.
        Preconditions.checkNotNull(resourceGroups, "set of resource groups must not be null");

        final Set<IMutableResourceGroup> mutableGroups = Sets.newHashSet();

        for (final IResourceGroup group : resourceGroups)
        {
            mutableGroups.add(MutableResourceGroup.createMutableResourceGroup(group));
        }
        return mutableGroups;
    }

    private void scheduleWorkItems(final IRoadmapProblem problem, final Set<IMutableResourceGroup> mutableResourceGroups,
            final IBacklogState backlogState, final IterativeSolutionState solutionState) throws InterruptedException
    {
        Optional<IItemAssignmentProblem> nextProblem;
        // The loop ends only when backlogState stops offering a problem; items come in the order
        // backlogState produces them, and results are reported back through addResult or
        // addSchedulingException.
        while ((nextProblem = backlogState.tryGetNextProblem()).isPresent())
        {
            // Progress is reported before the item is handled, as processed count out of all
            // processing items; for example with 10 items and 3 done the monitor sees 3 of 10.
            progressMonitor.setProgress(new ProgressInformation(problem.getBacklog().getProcessingItems().size(),
                        solutionState.getProcessdItemCount()));

            final IItemAssignmentProblem assignmentProblem = nextProblem.get();

            LogUtil.debug(LOGGER, "\ntry schedule work item with ID: %s", assignmentProblem.getId());

            final IEpisode nextEpisode = assignmentProblem.getProjectEpisode();
            // addIfNotKnown lets several items share one episode without registering it twice; the
            // episode is registered before scheduling, so it is known even when the item then
            // fails.
            solutionState.addIfNotKnown(nextEpisode);

            final ProcessingItemType itemType = assignmentProblem.getProcessingItemType();
            if (ProcessingItemType.ActivitySet.equals(itemType))
            {
                final IActivitySetSchedulingProblem activitySetProblem =
                        ActivitySetSchedulingProblem.createInstance(assignmentProblem, mutableResourceGroups, problem);

                try
                {
                    final Optional<IActivitySetSchedule> schedule = scheduleActivitySet(activitySetProblem);
                    // An optional scheduler may return absent; orNull then passes null as the
                    // result to both backlog and solution state.
                    backlogState.addResult(assignmentProblem.getId(), nextEpisode.getId(), schedule.orNull());
                    solutionState.addActivitySetSchedule(schedule.orNull(), nextEpisode);

                }
                catch (final ItemNotSchedulableException exception)
                {
                    // The id is taken from the exception rather than from assignmentProblem; the
                    // ids returned by addSchedulingException are passed with the violation to
                    // solution state.
                    final String itemId = exception.getId();
                    final Set<String> depenendeeIds = backlogState.addSchedulingException(itemId, nextEpisode.getId());
                    solutionState.addViolations(new ItemNotSchedulableViolation(itemId), depenendeeIds);
                } catch (final ReachedPlanningHorizonException exception)
                {
                    // Same bookkeeping as a failed item, but hitting the planning horizon is
                    // recorded as a warning carrying the horizon value, not as a violation. Unlike
                    // the unstructured branch, no partial schedule is recorded for activity sets.
                    final String itemId = exception.getId();
                    final Set<String> depenendeeIds = backlogState.addSchedulingException(itemId, nextEpisode.getId());
                    solutionState.addWarning(PlanningHorizonReachedWarning.create(itemId, problem.getProcessingDefinition().getPlanningHorizon()), depenendeeIds);
                }
            }
            else if (ProcessingItemType.Unstructured.equals(itemType))
            {
                final IUnstructuredItemSchedulingProblem unstructuredProblem =
                        UnstructuredItemSchedulingProblem.createInstance(assignmentProblem, mutableResourceGroups, problem);
                try
                {
                    final Optional<IUnstructuredItemSchedule> schedule = scheduleUnstructuredItem(unstructuredProblem);
                    backlogState.addResult(assignmentProblem.getId(), nextEpisode.getId(), schedule.orNull());
                    solutionState.addUnstructuredItemResult(schedule.orNull(), nextEpisode);
                }
                catch (final ItemNotSchedulableException exception)
                {
                    // The partial schedule carried by the exception is recorded first, as null
                    // when absent, so whatever was placed before failing is kept.
                    solutionState.addUnstructuredItemResult(exception.getSchedule().orNull(), nextEpisode);

                    final String itemId = exception.getId();
                    final Set<String> depenendeeIds = backlogState.addSchedulingException(itemId, nextEpisode.getId());

                    // A violation is raised only when nothing was scheduled and the item is not a
                    // split item; otherwise it is a not-fully-scheduled warning. For example, a
                    // failure with a partial schedule gives a warning, and a split item with no
                    // schedule also gives a warning, with a null schedule.
                    if (!exception.getSchedule().isPresent() && !backlogState.isSplitItem(itemId))
                    {
                        solutionState.addViolations(new ItemNotSchedulableViolation(itemId), depenendeeIds);
                    }
                    else
                    {
                        final UnstructuredItemNotFullyScheduledWarning warning =
                                UnstructuredItemNotFullyScheduledWarning.create(assignmentProblem, exception.getSchedule().orNull());
                        solutionState.addWarning(warning, depenendeeIds);

                    }
                }
                catch (final ReachedPlanningHorizonException exception)
                {
                    // As with a failed item, any partial schedule is recorded before the exception
                    // is reported to backlog state.
                    solutionState.addUnstructuredItemResult(exception.getSchedule().orNull(), nextEpisode);

                    final String itemId = exception.getId();
                    final Set<String> depenendeeIds = backlogState.addSchedulingException(itemId, nextEpisode.getId());
                    // Both paths produce a planning horizon warning: with no schedule and no split
                    // item it names only the id, otherwise it carries the problem and the partial
                    // schedule, which may be null for a split item.
                    if (!exception.getSchedule().isPresent() && !backlogState.isSplitItem(itemId))
                    {
                        solutionState.addWarning(PlanningHorizonReachedWarning.create(assignmentProblem.getId(), problem.getProcessingDefinition().getPlanningHorizon()), depenendeeIds);
                    }
                    else
                    {
                        solutionState.addWarning(PlanningHorizonReachedWarning.create(assignmentProblem, exception.getSchedule().orNull(), problem.getProcessingDefinition().getPlanningHorizon()), depenendeeIds);
                    }
                }
            }
        }
    }

    private Optional<FixedSlotsAssignmentSolution> handleFixedSlotProblem(final IRoadmapProblem problem,
            final Set<IMutableResourceGroup> mutableResourceGroups, final IBacklogState backlogState,
            final IterativeSolutionState iterativeSolutionState)
    {
        LOGGER.debug("try to solve fixed slots");
        // tryCreate returns absent when the problem has no fixed-slot part; that is the only case
        // in which no solver runs.
        final IFixedSlotsAssignmentProblem slotsAssignmentProblem =
                FixedSlotsAssignmentProblem.tryCreate(problem).orNull();

        if (slotsAssignmentProblem == null)
        {
            LOGGER.debug("no fixed slots problems");
            return Optional.absent();
        }

        final FixedSlotsAssignmentSolution solution = this.fixedSlotAssignmentSolver.solve(slotsAssignmentProblem);
        LOGGER.debug("fixed slots solution:m %s", solution);

        // Solutions go into backlog and solution state before the groups are updated; both happen
        // before any item of the greedy loop is scheduled.
        backlogState.addFixedSlotItemSolutions(solution, iterativeSolutionState);

        updateResources(mutableResourceGroups, solution);
        return Optional.of(solution);
    }

    private static void updateResources(final Set<IMutableResourceGroup> mutableResourceGroups, final
    FixedSlotsAssignmentSolution slotsAssignmentSolution)
    {
        for (final IMutableResourceGroup resourceGroup : mutableResourceGroups)
        {
            // Each mutable group receives only the assignments that the solution keys to its own
            // id.
            resourceGroup.schedule(slotsAssignmentSolution.getAssignmentsForGroup(resourceGroup.getId()));
        }
    }

    private Optional<IUnstructuredItemSchedule> scheduleUnstructuredItem(
            final IUnstructuredItemSchedulingProblem unstructuredProblem)
            throws ItemNotSchedulableException, InterruptedException, ReachedPlanningHorizonException
    {
        // The enforced scheduler yields a schedule or throws, so it is wrapped to match the
        // optional path, which may return absent.
        if (unstructuredProblem.isSchedulingEnforced())
        {
            // run enforced
            return Optional.of(this.enforcedUnstruct.schedule(unstructuredProblem));
        }
        // run optional
        return this.optionalUnstruct.trySchedule(unstructuredProblem);
    }

    private Optional<IActivitySetSchedule> scheduleActivitySet(final IActivitySetSchedulingProblem activitySetProblem)
            throws InterruptedException, ItemNotSchedulableException, ReachedPlanningHorizonException
    {
        // Enforced scheduling must place the activity set or throw; the optional path runs with a
        // time limit and may return absent.
        if (activitySetProblem.isSchedulingEnforced())
        {
            // run enforced
            return Optional.of(this.enforcedActSet.scheduleActivitySet(activitySetProblem));
        }
        else
        {
            // run optional
            return this.optionalActSet.scheduleActivitySetWithTimeLimit(activitySetProblem);
        }
    }

    /**
     * Both activity set schedulers share the same maxTestAssignmentsPerTeamStage limit, and the
     * calculation state is passed to every scheduler and also serves as the progress monitor.
     */
    public static GreedyRoadmapScheduler createInstance(final SolverConfiguration configuration, final CalculationState calculationState)
    {
        return new GreedyRoadmapScheduler(
                new EnforcedActivitySetScheduler(configuration.getMaxTestAssignmentsPerTeamStage(), calculationState),
                new OptionalActivitySetScheduler(configuration.getMaxTestAssignmentsPerTeamStage(), calculationState),
                new EnforcedUnstructuredScheduler(calculationState),
                new OptionalUnstructuredScheduler(calculationState),
                calculationState);
    }

    public static GreedyRoadmapScheduler createInstance()
    {
        // Uses the default solver configuration and a calculation state that does nothing with
        // progress.
        return createInstance(new DefaultSolverConfiguration(), new NoOpCalculationState());
    }
}
