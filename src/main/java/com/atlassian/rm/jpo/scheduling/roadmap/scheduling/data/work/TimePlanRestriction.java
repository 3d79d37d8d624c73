package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.google.common.base.Optional;

import java.util.List;

/**
 * Where in the time plan an item may be done: its stream, and the episodes it may end in.
 */
public interface TimePlanRestriction
{
    String getStreamId();

    /**
     * Absent when the item has no fixed episode.
     */
    Optional<String> getFixedEpisodeId();

    Optional<IEpisode> getFixedEpisode();

    /**
     * True when the item must be done in its fixed episode.
     */
    boolean isStrictlyAssigned();

    /**
     * The episodes the item may end in.
     */
    List<IEpisode> getPossibleEpisodes();
}
