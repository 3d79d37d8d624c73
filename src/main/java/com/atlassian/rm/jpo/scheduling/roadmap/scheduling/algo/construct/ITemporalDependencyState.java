package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

/**
 * The states of all episodes of the time plan.
 */
interface ITemporalDependencyState
{
    IEpisodeState getEpisodeState(String episodeId);

    /**
     * Takes the episode id before the end, unlike IEpisodeStreamState.
     */
    void setFinishedItemWithId(String itemId, String episodeId, int end);

    void setFailForItemIdEpisodeId(String itemId, String episodeId);
}
