package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.google.common.base.Optional;

/**
 * The state of one episode during scheduling.
 */
interface IEpisodeState
{
    IEpisode getEpisode();

    /**
     * An Empty episode is left out of the possible episodes of items that are not strictly
     * assigned.
     */
    EpisodeState getState();

    /**
     * ItemAssignmentProblem offers no problem for the episode while this is absent.
     */
    Optional<Integer> getStartTime();

    /**
     * When absent, a non-enforced item is bounded only by the planning horizon.
     */
    Optional<Integer> getEndTime();

    void setFinishedNewEndTime(String itemId, int end);

    void setFailedForItemNewEndTime(String itemId);

    void setErrorForItem(String itemId);

    /**
     * Called by the previous episode once its end is known.
     */
    void predecessorHasEndTime(IEpisodeState preceedingState);
}
