/*
 * Declares lookups over a plan's episode streams and episodes: getEpisode and getEpisodeStream
 * return values directly, while tryGetEpisode and getStreamForEpisode return Optional for ids that
 * may match nothing.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time;

import com.google.common.base.Optional;

import java.util.Set;

/**
 * The episode streams of a plan.
 */
public interface ITimePlan
{
    Set<IEpisodeStream> getEpisodeStreams();

    Optional<IEpisodeStream> getStreamForEpisode(String episodeId);

    IEpisodeStream getEpisodeStream(String streamId);

    IEpisode getEpisode(String episodeId);

    Optional<IEpisode> tryGetEpisode(String episodeId);

    boolean isEpisodeStrictlyBefore(String episodeId1, String episodeId2);

    Set<IEpisode> getEpisodes();
}
