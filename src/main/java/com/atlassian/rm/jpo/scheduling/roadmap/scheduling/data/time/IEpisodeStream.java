/*
 * Declares access to a stream's episodes and assignable group ids, lookup by episode id, an order
 * test between two episode ids, and the latest episode.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time;

import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;

import java.util.List;
import java.util.Set;

/**
 * A sequence of episodes, in time order.
 */
public interface IEpisodeStream extends IIdentifiable
{
    List<IEpisode> getEpisodes();

    Set<String> getAssignableGroupIds();

    IEpisode getEpisode(String episodeId);

    boolean isEpisodeStrictlyBefore(String episodeId1, String episodeId2);

    IEpisode getLatestEpisode();
}
