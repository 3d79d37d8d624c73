/*
 * Ties an item to a single episode. The stream id comes from that episode, the fixed episode and
 * its id are always present, the item counts as strictly assigned, and that episode is its only
 * possible episode.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.List;

import javax.annotation.concurrent.Immutable;

/**
 * An item assigned to one episode: it must be done in that episode.
 */
@Immutable
public class EpisodeRestriction implements TimePlanRestriction
{
    private final IEpisode episode;

    public EpisodeRestriction(final IEpisode episode)
    {
        // Fails fast with NullPointerException, since every getter dereferences or wraps the
        // episode.
        this.episode = Preconditions.checkNotNull(episode, "episode must not be null");
    }

    @Override
    public String getStreamId()
    {
        return episode.getStreamId();
    }

    @Override
    public Optional<String> getFixedEpisodeId()
    {
        return Optional.of(episode.getId());
    }

    @Override
    public Optional<IEpisode> getFixedEpisode()
    {
        return Optional.of(episode);
    }

    @Override
    public boolean isStrictlyAssigned()
    {
        return true;
    }

    @Override
    public List<IEpisode> getPossibleEpisodes()
    {
        // An immutable one-element list, so callers cannot widen the choice of episodes.
        return Collections.singletonList(episode);
    }
}
