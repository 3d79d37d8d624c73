package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IItemAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotsAssignmentSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySetSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.google.common.base.Optional;

import java.util.LinkedHashMap;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * The open items of the backlog during greedy scheduling: it offers the next item to schedule and
 * takes the result back.
 */
interface IBacklogState
{
    Optional<Integer> getEpisodeStartTime(String episodeId);

    /**
     * The episodes the item may still be done in, in order, each with its start if known.
     */
    LinkedHashMap<IEpisode, Optional<Integer>> getPossibleEpisodesForItem(String itemId);

    /**
     * Absent ends the greedy loop in GreedyRoadmapScheduler, so the run finishes only once this
     * returns absent.
     */
    Optional<IItemAssignmentProblem> tryGetNextProblem();

    /**
     * A null schedule means the item did not fit in the episode.
     */
    void addResult(String id, String currentEpisodeId, @Nullable IActivitySetSchedule schedule);

    /**
     * A null schedule likewise means nothing was placed. A non-null one may still be incomplete.
     */
    void addResult(String id, String currentEpisodeId, @Nullable IUnstructuredItemSchedule schedule);

    /**
     * Closes the item and all items that depend on it; returns the ids of those dependents.
     */
    Set<String> addSchedulingException(String id, String currentEpisodeId);

    /**
     * Called once, before the greedy loop, with the fixed solver's result.
     */
    void addFixedSlotItemSolutions(FixedSlotsAssignmentSolution slotsAssignmentSolution, IterativeSolutionState solutionState);

    /**
     * Decides whether an unstructured item that placed nothing gets a violation or a warning.
     */
    boolean isSplitItem(String itemId);
}
