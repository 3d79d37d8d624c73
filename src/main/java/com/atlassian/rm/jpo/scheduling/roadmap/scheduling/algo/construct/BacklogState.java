/*
 * Tracks the open backlog during constructive scheduling: it hands out the next item assignment
 * problem and folds each result back into the causal dependency, temporal dependency,
 * possible-episode and unstructured-item states it was built with. tryGetNextProblem walks the
 * open items in list order and returns the first item that is still to be done, has a causal
 * release time and yields a problem for its next possible episode. The two addResult overloads
 * record a successful or failed schedule for one item. addSchedulingException drops an item
 * together with its transitive dependees, and addFixedSlotItemSolutions closes items solved in
 * fixed slots. The collaborating states are held by reference and changed in place, so every
 * change here is visible to any other holder of them.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IItemAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotItemsSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotsAssignmentSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.UnstructuredItemState;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySetSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IUnstructuredItem;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

class BacklogState implements IBacklogState {

    private final int planningHorizon;

    private final ICausalDependencyState causalDependencyState;

    private final ITemporalDependencyState temporalDependencyState;

    private final UnstructuredItemState unstructuredItemState;

    private final List<IProcessingItem> openBacklogItems;

    private final PossibleEpisodeTracker possibleEpisodeTracker;

    BacklogState(ICausalDependencyState causalDependencyState, ITemporalDependencyState temporalDependencyState,
                 UnstructuredItemState unstructuredItemState, List<IProcessingItem> items, int planningHorizon,
                 PossibleEpisodeTracker possibleEpisodeTracker) {
        this.causalDependencyState = causalDependencyState;
        this.temporalDependencyState = temporalDependencyState;
        // The list is copied, so later removals and reinsertions change only this state's view and
        // never the caller's list.
        this.openBacklogItems = Lists.newArrayList(items);
        this.possibleEpisodeTracker = possibleEpisodeTracker;
        this.planningHorizon = planningHorizon;
        this.unstructuredItemState = unstructuredItemState;
    }

    @Override
    public Optional<Integer> getEpisodeStartTime(String episodeId) {
        return temporalDependencyState.getEpisodeState(episodeId).getStartTime();
    }

    @Override
    public LinkedHashMap<IEpisode, Optional<Integer>> getPossibleEpisodesForItem(String itemId) {
        LinkedHashMap<IEpisode, Optional<Integer>> episodeToStartMap = Maps.newLinkedHashMap();

        // The LinkedHashMap keeps the tracker's episode order. Each value is that episode's start,
        // which is absent while the start is not yet known.
        for (IEpisode episode : possibleEpisodeTracker.getPossibleEpisodesForItem(itemId)) {

            episodeToStartMap.put(episode, temporalDependencyState.getEpisodeState(episode.getId()).getStartTime());
        }

        return episodeToStartMap;
    }

    @Override
    public Optional<IItemAssignmentProblem> tryGetNextProblem() {

        for (IProcessingItem item : openBacklogItems) {
            // Items the tracker no longer marks as to be done are passed over but stay in the
            // list.
            if (!possibleEpisodeTracker.isToBeDone(item.getId())) {
                continue;
            }

            Optional<Integer> causalReleaseTime = causalDependencyState.getCausalReleaseTime(item.getId());
            // An item without a causal release time is skipped for now. A later causal update can
            // make it eligible on another call.
            if (!causalReleaseTime.isPresent()) {
                continue;
            }

            IEpisode episode = possibleEpisodeTracker.getNextPossibleEpisode(item.getId());
            IEpisodeState episodeState = temporalDependencyState.getEpisodeState(episode.getId());
            // tryCreateInstance may decline. In that case the loop moves on to the next open item,
            // so the first item that yields a problem wins.
            Optional<IItemAssignmentProblem> problem = ItemAssignmentProblem.tryCreateInstance(item, episodeState,
                    causalReleaseTime.get(), isEnforced(item.getId()), planningHorizon);
            if (problem.isPresent()) {
                return problem;
            }

        }

        return Optional.absent();
    }

    private boolean isEnforced(String itemId) {
        // An item is enforced only when exactly one possible episode is left for it: with one
        // listed episode this is true, and with two it is false.
        return possibleEpisodeTracker.getPossibleEpisodesForItem(itemId).size() == 1;
    }

    @Override
    public void addResult(String id, String currentEpisodeId, @Nullable IActivitySetSchedule schedule) {
        // A null schedule is handled as a failure and nothing else is updated. Otherwise the item
        // is closed in every shared state.
        if (detectAndHandleSchedulingFail(schedule, id, currentEpisodeId)) {
            return;
        }

        possibleEpisodeTracker.setDone(id);
        // The item is removed by the schedule's activity set, so the match depends on that
        // object's equality with the element in the list.
        openBacklogItems.remove(schedule.getActivitySet());
        causalDependencyState.setFinishedItemWithSchedule(schedule.getId(), schedule);
        temporalDependencyState.setFinishedItemWithId(id, currentEpisodeId, schedule.getEnd());
    }

    @Override
    public void addResult(String id, String currentEpisodeId, @Nullable IUnstructuredItemSchedule schedule) {
        if (detectAndHandleSchedulingFail(schedule, id, currentEpisodeId)) {
            return;
        }

        // If the item has work remaining, it is swapped in place for the remaining part. An empty
        // result means the item is fully done or was not in the open list.
        Optional<IUnstructuredItem> updatedItem = updateUnstructuredItem(schedule);

        if (updatedItem.isPresent()) {
            // The remainder stays open and may be released only after this piece. For example, a
            // schedule ending at 14 gives a new release time of 15.
            causalDependencyState.updateCausalReleaseTime(id, schedule.getEnd() + 1);
        } else {
            possibleEpisodeTracker.setDone(id);
            causalDependencyState.setFinishedItemWithSchedule(schedule.getId(), schedule);
            temporalDependencyState.setFinishedItemWithId(id, currentEpisodeId, schedule.getEnd());
        }
    }

    @Override
    public Set<String> addSchedulingException(String id, String currentEpisodeId) {

        causalDependencyState.setUnschedulableItem(id);
        temporalDependencyState.setFinishedItemWithId(id, currentEpisodeId, 0);
        // The Optional from tryFindElementWithId is read without a check, so an id that is not in
        // the open list makes get() throw.
        openBacklogItems.remove(RmIdentifiableUtils.tryFindElementWithId(id, openBacklogItems).get());
        possibleEpisodeTracker.setDone(id);

        // Every open item that transitively depends on the failed item is marked unschedulable as
        // well.
        Set<String> dependeeIds = causalDependencyState.getTransitiveDependees(id);
        Set<IProcessingItem> dependees = Sets.newHashSet();
        for (IProcessingItem item : openBacklogItems) {
            String depItemId = item.getId();
            if (dependeeIds.contains(depItemId)) {
                causalDependencyState.setUnschedulableItem(depItemId);
                if (item.isStrictlyAssigned()) {
                    // A strictly assigned dependee is also closed in its fixed episode with end 0,
                    // so that episode stops waiting for it.
                    temporalDependencyState.setFinishedItemWithId(depItemId, item.getFixedEpisodeId().get(), 0);
                }
                // Matches are collected and removed after the loop, because removing from the list
                // while iterating it would raise a ConcurrentModificationException.
                dependees.add(RmIdentifiableUtils.tryFindElementWithId(depItemId, openBacklogItems).get());
            }
        }
        openBacklogItems.removeAll(dependees);
        // All dependee ids are marked done in the tracker, including ids that were no longer in
        // the open list.
        possibleEpisodeTracker.setDone(dependeeIds);

        return dependeeIds;
    }

    @Override
    public void addFixedSlotItemSolutions(FixedSlotsAssignmentSolution slotsAssignmentSolution, IterativeSolutionState solutionState) {
        Set<FixedSlotItemsSolution> fixedSlotItemSolution = slotsAssignmentSolution.getSlotSolutions();
        for (FixedSlotItemsSolution slotItemSolution : fixedSlotItemSolution) {
            Set<IProcessingItem> processingItems = slotItemSolution.getProcessingItems();
            for (IProcessingItem item : processingItems) {
                possibleEpisodeTracker.setDone(item.getId());
                openBacklogItems.remove(item);
                // The slot solution itself serves as the schedule for every item in that slot.
                causalDependencyState.setFinishedItemWithSchedule(item.getId(), slotItemSolution);
                // Only strictly assigned items update their fixed episode's temporal state and
                // register that episode with the solution state.
                if (item.isStrictlyAssigned()) {
                    temporalDependencyState.setFinishedItemWithId(item.getId(), item.getFixedEpisodeId().get(), slotItemSolution.getEnd());
                    solutionState.addIfNotKnown(item.getFixedEpisode().get());
                }
            }
        }
    }

    @Override
    public boolean isSplitItem(String itemId) {
        return unstructuredItemState.isSplitItem(itemId);
    }

    private boolean detectAndHandleSchedulingFail(IItemSchedule schedule, String id, String currentEpisodeId) {
        // The current episode is recorded through setFailed on every call, whether or not a
        // schedule was produced.
        possibleEpisodeTracker.setFailed(id, currentEpisodeId);

        if (schedule == null) {
            temporalDependencyState.setFailForItemIdEpisodeId(id, currentEpisodeId);
            return true;
        } else {
            return false;
        }
    }

    private Optional<IUnstructuredItem> updateUnstructuredItem(IUnstructuredItemSchedule schedule) {

        // An index loop is used so that a remaining part can be reinserted at the same position,
        // which keeps its place in the order tryGetNextProblem follows.
        for (int i = 0; i < openBacklogItems.size(); i++) {
            IProcessingItem processingItem = openBacklogItems.get(i);
            if (processingItem.getId().equals(schedule.getId())) {
                openBacklogItems.remove(i);
                Optional<IUnstructuredItem> newItem = unstructuredItemState.tryGetRemaining(schedule, processingItem);
                if (newItem.isPresent()) {
                    openBacklogItems.add(i, newItem.get());
                }
                return newItem;
            }
        }

        return Optional.absent();
    }

    /**
     * The causal and temporal states are both built from the same set of processing items, by the
     * backlog state initializer.
     */
    static IBacklogState initialize(IRoadmapProblem problem) {
        return new BacklogStateInitializer().initialize(problem);
    }
}
