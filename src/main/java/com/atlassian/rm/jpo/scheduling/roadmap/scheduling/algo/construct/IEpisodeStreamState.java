package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

/**
 * The states of the episodes of one stream.
 */
interface IEpisodeStreamState
{
    IEpisodeState getEpisodeState(String episodeId);

    /**
     * Takes the end before the episode id, unlike ITemporalDependencyState.
     */
    void setFinishedItemWithId(String itemId, int end, String episodeId);

    void setFailForItemIdEpisodeId(String itemId, String episodeId);

    void setErrorForItemAndEpisode(String itemId, String episodeId);
}
