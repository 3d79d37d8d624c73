/*
 * Builds a roadmap schedule from a problem in three stages that share one set of mutable resource
 * groups and one backlog state. First the fixed-slot solver runs, and its assignments are booked
 * into the groups and handed to the backlog. Then the backlog gives out one item problem at a
 * time, and each is sent by its processing item type to the enforced or optional scheduler for
 * activity sets or for unstructured items. Finally the schedule creator merges the iterative
 * solution state, the backlog state and the fixed-slot solution. A single item that cannot be
 * scheduled or that hits the planning horizon becomes a violation or warning instead of ending the
 * run, and the whole run is timed by a named stopwatch.
 */
package com.alnono.roadmap.scheduling.algo.construct;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.alnono.calculation.CalculationProgressMonitor;
import com.alnono.calculation.CalculationState;
import com.alnono.calculation.DefaultCalculationState;
import com.alnono.roadmap.scheduling.algo.IRoadmapScheduler;
import com.alnono.roadmap.scheduling.algo.construct.actset.ActivitySetSchedulingProblem;
import com.alnono.roadmap.scheduling.algo.construct.actset.EnforcedActivitySetScheduler;
import com.alnono.roadmap.scheduling.algo.construct.actset.IActivitySetSchedulingProblem;
import com.alnono.roadmap.scheduling.algo.construct.actset.IEnforcedActivitySetScheduler;
import com.alnono.roadmap.scheduling.algo.construct.actset.IOptionalActivitySetScheduler;
import com.alnono.roadmap.scheduling.algo.construct.actset.OptionalActivitySetScheduler;
import com.alnono.roadmap.scheduling.algo.construct.common.IItemAssignmentProblem;
import com.alnono.roadmap.scheduling.algo.construct.common.IMutableResourceGroup;
import com.alnono.roadmap.scheduling.algo.construct.common.ItemNotSchedulableException;
import com.alnono.roadmap.scheduling.algo.construct.common.MutableResourceGroup;
import com.alnono.roadmap.scheduling.algo.construct.common.ReachedPlanningHorizonException;
import com.alnono.roadmap.scheduling.algo.construct.fixed.solve.FixedSlotAssignmentSolver;
import com.alnono.roadmap.scheduling.algo.construct.fixed.solve.FixedSlotsAssignmentSolution;
import com.alnono.roadmap.scheduling.algo.construct.fixed.solve.IterativeMultiSlotAssignmentSolver;
import com.alnono.roadmap.scheduling.algo.construct.unstruct.EnforcedUnstructuredItemScheduler;
import com.alnono.roadmap.scheduling.algo.construct.unstruct.EnforcedUnstructuredScheduler;
import com.alnono.roadmap.scheduling.algo.construct.unstruct.IUnstructuredItemSchedulingProblem;
import com.alnono.roadmap.scheduling.algo.construct.unstruct.OptionalUnstructuredItemScheduler;
import com.alnono.roadmap.scheduling.algo.construct.unstruct.OptionalUnstructuredScheduler;
import com.alnono.roadmap.scheduling.algo.construct.unstruct.UnstructuredItemSchedulingProblem;
import com.alnono.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.alnono.roadmap.scheduling.data.problem.ItemNotSchedulableViolation;
import com.alnono.roadmap.scheduling.data.resources.IResourceGroup;
import com.alnono.roadmap.scheduling.data.solution.IActivitySetSchedule;
import com.alnono.roadmap.scheduling.data.solution.IRoadmapSchedule;
import com.alnono.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;
import com.alnono.roadmap.scheduling.data.solution.PlanningHorizonReachedAnnotation;
import com.alnono.roadmap.scheduling.data.solution.UnstructuredItemNotFullyScheduledWarning;
import com.alnono.roadmap.scheduling.data.time.IEpisode;
import com.alnono.roadmap.scheduling.data.work.ProcessingItemType;
import com.alnono.roadmap.scheduling.solver.DefaultSolverConfiguration;
import com.alnono.roadmap.scheduling.solver.SolverConfiguration;
import com.alnono.util.LogUtil;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

import org.javasimon.SimonManager;
import org.javasimon.Split;
import org.javasimon.Stopwatch;

/**
 * Greedy implementation of a {@link IRoadmapScheduler}. It's an extensible scheduler, that realizes an incremental
 * scheduling process. It internally keeps track of a backlog and incrementally adds sub-solutions to the full solution
 * in a greedy fashion.
 * 
 */
@Immutable
public class GreedyRoadmapScheduler implements IRoadmapScheduler {

    private static final Log LOGGER = Log.with(GreedyRoadmapScheduler.class);

    /**
     * The two activity set schedulers, chosen in scheduleActivitySet by whether the item's
     * scheduling is enforced.
     */
    private final IEnforcedActivitySetScheduler enforcedActSet;
    private final IOptionalActivitySetScheduler optionalActSet;
    /**
     * The two unstructured item schedulers, chosen the same way in scheduleUnstructuredItem.
     */
    private final EnforcedUnstructuredItemScheduler enforcedUnstruct;
    private final OptionalUnstructuredItemScheduler optionalUnstruct;
    /**
     * Called once per backlog item in scheduleWorkItems; createInstance passes the calculation
     * state here, so that state must also be a CalculationProgressMonitor.
     */
    private final CalculationProgressMonitor progressMonitor;
    /**
     * Each scheduler instance owns its own fixed-slot solver and schedule creator.
     */
    private final FixedSlotAssignmentSolver fixedSlotAssignmentSolver = new IterativeMultiSlotAssignmentSolver();
    private final RoadmapScheduleCreator scheduleCreator = new RoadmapScheduleCreator();

    /**
     * Package-private; outside callers go through the createInstance factories, which build all
     * four schedulers.
     */
    GreedyRoadmapScheduler(IEnforcedActivitySetScheduler enforcedActSet, IOptionalActivitySetScheduler optionalActSet,
            EnforcedUnstructuredItemScheduler enforcedUnstruct, OptionalUnstructuredItemScheduler optionalUnstruct,
            CalculationProgressMonitor progressMonitor) {
        this.enforcedActSet = enforcedActSet;
        this.optionalActSet = optionalActSet;
        this.enforcedUnstruct = enforcedUnstruct;
        this.optionalUnstruct = optionalUnstruct;
        this.progressMonitor = progressMonitor;
    }

    @Override
    public IRoadmapSchedule schedule(IRoadmapProblem problem) throws InterruptedException {
        // SimonManager returns the stopwatch registered under the name "calculation", so all runs
        // add to the same timing statistics.
        Stopwatch stopwatch = SimonManager.getStopwatch("calculation");
        Split split = stopwatch.start();

        // The split is stopped in finally so the time is recorded even when scheduling throws, for
        // example on InterruptedException.
        try {

            // Later steps book capacity into these mutable groups, so every stage works from the
            // same, shrinking capacity.
            Set<IMutableResourceGroup> mutableResourceGroups = createMutableResourceGroups(problem.getResourceGroups());
            IBacklogState backlogState = BacklogState.initialize(problem);

            // Must run before scheduleWorkItems, so that fixed-slot items already occupy resources
            // and are registered in the backlog before greedy placement starts; null when the
            // solver returns no solution.
            FixedSlotsAssignmentSolution fixedSprintSolutionState = handleFixedSlotProblem(problem, mutableResourceGroups,
                    backlogState).orNull();

            IterativeSolutionState solutionState = scheduleWorkItems(problem, mutableResourceGroups, backlogState);

            IRoadmapSchedule roadmap = scheduleCreator.createRoadMapSchedule(problem, solutionState, backlogState,
                    fixedSprintSolutionState);

            LogUtil.debug(LOGGER, "created roadmap: %s", roadmap);

            return roadmap;
        } finally {
            split.stop();
        }
    }

    /**
     * Wraps each group in its own mutable copy; a null set throws NullPointerException, and an
     * empty set gives an empty result.
     */
    private static Set<IMutableResourceGroup> createMutableResourceGroups(Set<IResourceGroup> resourceGroups) {
        Preconditions.checkNotNull(resourceGroups, "set of resource groups must not be null");
        Set<IMutableResourceGroup> mutableGroups = Sets.newHashSet();

        for (IResourceGroup group : resourceGroups) {
            mutableGroups.add(MutableResourceGroup.createMutableResourceGroup(group));
        }

        return mutableGroups;
    }

    /**
     * Greedy loop: the backlog decides which item comes next, and each outcome is reported back to
     * backlogState before the next call.
     */
    private IterativeSolutionState scheduleWorkItems(IRoadmapProblem problem,
            Set<IMutableResourceGroup> mutableResourceGroups, IBacklogState backlogState) throws InterruptedException {
        // setup
        IterativeSolutionState solutionState = IterativeSolutionState.createInstance();

        // solving
        Optional<IItemAssignmentProblem> nextProblem;
        while ((nextProblem = backlogState.tryGetNextProblem()).isPresent()) {
            // Progress is reported once per item taken from the backlog.
            progressMonitor.setProgress();
            IItemAssignmentProblem assignmentProblem = nextProblem.get();
            LogUtil.debug(LOGGER, "\ntry schedule work item with ID: %s", assignmentProblem.getId());

            IEpisode nextEpisode = assignmentProblem.getProjectEpisode();

            // Registers the item's episode in the solution state the first time it is seen.
            solutionState.addIfNotKnown(nextEpisode);

            ProcessingItemType itemType = assignmentProblem.getProcessingItemType();

            // An item whose type is neither ActivitySet nor Unstructured is taken from the backlog
            // but gets no result, warning or violation.
            if (ProcessingItemType.ActivitySet.equals(itemType)) {
                IActivitySetSchedulingProblem activitySetProblem = ActivitySetSchedulingProblem.createInstance(
                        assignmentProblem, mutableResourceGroups, problem);

                try {
                    Optional<IActivitySetSchedule> schedule = scheduleActivitySet(activitySetProblem);

                    // The optional scheduler may return absent, in which case null is passed to
                    // both the backlog and the solution state.
                    backlogState.addResult(assignmentProblem.getId(), nextEpisode.getId(), schedule.orNull());

                    solutionState.addActivitySetSchedule(schedule.orNull(), nextEpisode);
                } catch (ItemNotSchedulableException exception) {
                    // The failing id is taken from the exception, not from assignmentProblem.
                    String itemId = exception.getId();

                    // addSchedulingException returns ids of dependent items, and the same
                    // violation is attached to them.
                    Set<String> depenendeeIds = backlogState.addSchedulingException(itemId, nextEpisode.getId());

                    solutionState.addViolations(new ItemNotSchedulableViolation(itemId), depenendeeIds);
                } catch (ReachedPlanningHorizonException exception) {
                    String itemId = exception.getId();

                    Set<String> depenendeeIds = backlogState.addSchedulingException(itemId, nextEpisode.getId());

                    // Reaching the planning horizon is recorded only as a warning, not a
                    // violation.
                    solutionState.addWarning(
                            PlanningHorizonReachedAnnotation.create(itemId, problem.getProcessingDefinition()
                                    .getPlanningHorizon()), depenendeeIds);
                }
            } else if (ProcessingItemType.Unstructured.equals(itemType)) {
                IUnstructuredItemSchedulingProblem unstructuredProblem = UnstructuredItemSchedulingProblem
                        .createInstance(assignmentProblem, mutableResourceGroups, problem);

                try {
                    Optional<IUnstructuredItemSchedule> schedule = scheduleUnstructuredItem(unstructuredProblem);

                    backlogState.addResult(assignmentProblem.getId(), nextEpisode.getId(), schedule.orNull());
                    solutionState.addUnstructuredItemResult(schedule.orNull(), nextEpisode);
                } catch (ItemNotSchedulableException exception) {
                    // A failed unstructured item may carry a partial schedule, which is recorded
                    // first so work already placed stays in the solution.
                    solutionState.addUnstructuredItemResult(exception.getSchedule().orNull(), nextEpisode);
                    String itemId = exception.getId();
                    Set<String> depenendeeIds = backlogState.addSchedulingException(itemId, nextEpisode.getId());
                    
                    // A partial schedule, or an item that is split, gives a not-fully-scheduled
                    // warning; only an unsplit item with nothing placed becomes a hard violation.
                    if (exception.getSchedule().isPresent() || backlogState.isSplitItem(itemId)) {
                        UnstructuredItemNotFullyScheduledWarning warning = UnstructuredItemNotFullyScheduledWarning.create(assignmentProblem, exception.getSchedule().orNull());
                        solutionState.addWarning(warning, depenendeeIds);
                    } else {
                        solutionState.addViolations(new ItemNotSchedulableViolation(itemId), depenendeeIds);
                    }
                } catch (ReachedPlanningHorizonException exception) {
                    solutionState.addUnstructuredItemResult(exception.getSchedule().orNull(), nextEpisode);
                    String itemId = exception.getId();
                    Set<String> depenendeeIds = backlogState.addSchedulingException(itemId, nextEpisode.getId());
                    
                    // With a partial schedule or a split item, the horizon annotation includes
                    // that schedule; otherwise it names only the item id.
                    if (exception.getSchedule().isPresent() || backlogState.isSplitItem(itemId)) {
                        solutionState.addWarning(
                                PlanningHorizonReachedAnnotation.create(assignmentProblem, exception.getSchedule().orNull(), problem.getProcessingDefinition().getPlanningHorizon()), depenendeeIds);
                    } else {
                        solutionState.addWarning(
                                PlanningHorizonReachedAnnotation.create(assignmentProblem.getId(), problem.getProcessingDefinition().getPlanningHorizon()), depenendeeIds);
                    }
                }

            }
        }

        return solutionState;
    }

    /**
     * Returns absent when the solver finds no fixed-slot solution, leaving the backlog and
     * resources untouched.
     */
    private Optional<FixedSlotsAssignmentSolution> handleFixedSlotProblem(IRoadmapProblem problem,
            Set<IMutableResourceGroup> mutableResourceGroups, IBacklogState backlogState) {
        // solve the fixed slot problem before all the other problems
        Optional<FixedSlotsAssignmentSolution> fixedSlotAssignmentSolution = fixedSlotAssignmentSolver
                .trySolveFixedSlots(problem);

        // now we remove the slots that are dealt with from the backlog and the resources to take into account
        // other schedules
        if (fixedSlotAssignmentSolution.isPresent()) {
            backlogState.addFixedSlotItemSolutions(fixedSlotAssignmentSolution.get());
            updateResources(mutableResourceGroups, fixedSlotAssignmentSolution.get());
        }

        return fixedSlotAssignmentSolution;
    }

    /**
     * Each group books the assignments that the solution lists under that group's id.
     */
    private void updateResources(Set<IMutableResourceGroup> mutableResourceGroups,
            FixedSlotsAssignmentSolution slotsAssignmentSolution) {
        for (IMutableResourceGroup resourceGroup : mutableResourceGroups) {
            resourceGroup.schedule(slotsAssignmentSolution.getAssignmentsForGroup(resourceGroup.getId()));
        }
    }

    /**
     * Guava's Optional.of rejects null, so the enforced path always yields a present result or
     * throws; only the optional scheduler can return absent.
     */
    private Optional<IUnstructuredItemSchedule> scheduleUnstructuredItem(
            IUnstructuredItemSchedulingProblem unstructuredProblem) throws ItemNotSchedulableException,
            InterruptedException, ReachedPlanningHorizonException {
        if (unstructuredProblem.isSchedulingEnforced()) {
            return Optional.of(enforcedUnstruct.schedule(unstructuredProblem));
        } else {
            return optionalUnstruct.trySchedule(unstructuredProblem);
        }
    }


    /**
     * Same split as for unstructured items; the optional path uses the time-limited scheduling
     * call.
     */
    private Optional<IActivitySetSchedule> scheduleActivitySet(IActivitySetSchedulingProblem activitySetProblem)
            throws InterruptedException, ItemNotSchedulableException, ReachedPlanningHorizonException {
        if (activitySetProblem.isSchedulingEnforced()) {
            return Optional.of(enforcedActSet.scheduleActivitySet(activitySetProblem));
        } else {
            return optionalActSet.scheduleActivitySetWithTimeLimit(activitySetProblem);
        }
    }

    /**
     * Creates a greedy roadmap scheduler based on the provided parameters.
     * 
     * @param configuration the scheduler configuration
     * @param calculationState the calculation state
     * @return a greedy roadmap scheduler
     */
    public static GreedyRoadmapScheduler createInstance(SolverConfiguration configuration,
            CalculationState calculationState) {
        // The same per-team-stage limit is given to both activity set schedulers.
        int maxTestAssignmentsPerTeamStage = configuration.getMaxTestAssignmentsPerTeamStage();

        return new GreedyRoadmapScheduler(new EnforcedActivitySetScheduler(maxTestAssignmentsPerTeamStage,
                calculationState), new OptionalActivitySetScheduler(maxTestAssignmentsPerTeamStage, calculationState),
                new EnforcedUnstructuredScheduler(calculationState), new OptionalUnstructuredScheduler(
                        calculationState), calculationState);
    }

    /**
     * Creates a greedy roadmap scheduler based on the default configuration.
     * 
     * @return a greedy roadmap scheduler
     */
    public static GreedyRoadmapScheduler createInstance() {
        // Uses DefaultSolverConfiguration and a fresh DefaultCalculationState.
        return createInstance(new DefaultSolverConfiguration(), new DefaultCalculationState());
    }
}
