package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time;

import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;
import com.google.common.base.Optional;

/**
 * A release of a stream: a span of time with optional fixed start and end.
 */
public interface IEpisode extends IIdentifiable
{
    /**
     * Start and end are optional independently, so an episode may fix only one of them.
     */
    Optional<Integer> getFixedStartTime();

    Optional<Integer> getFixedEndTime();

    /**
     * Time between the end of the previous episode and the start of this one.
     */
    Optional<Integer> getStartGap();

    Optional<String> getTitle();

    /**
     * True when the episode ends with its items rather than at a fixed time.
     */
    boolean isFixedScope();

    /**
     * EpisodeRestriction reports this id as the item's stream id.
     */
    String getStreamId();

    boolean isLaterRelease();

    boolean hasDefinedTimeSpan();
}
