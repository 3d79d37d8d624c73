/*
 * Implements a time plan over exactly one episode stream. Every episode query is forwarded to that
 * stream, and every stream query returns it whatever id is passed. The set-returning methods build
 * a new HashSet on each call, so changing a returned set does not affect the stream.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisodeStream;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.ITimePlan;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

@Immutable
class SingleStreamTimePlan implements ITimePlan
{
    private final IEpisodeStream stream;

    SingleStreamTimePlan(final IEpisodeStream stream)
    {
        this.stream = stream;
    }

    @Override
    public Set<IEpisodeStream> getEpisodeStreams()
    {
        return Sets.newHashSet(stream);
    }

    /**
     * The id is never checked, so even an unknown episode id maps to the single stream.
     */
    @Override
    public Optional<IEpisodeStream> getStreamForEpisode(final String id)
    {
        return Optional.of(stream);
    }

    @Override
    public IEpisodeStream getEpisodeStream(final String id)
    {
        return stream;
    }

    @Override
    public IEpisode getEpisode(final String id)
    {
        return stream.getEpisode(id);
    }

    @Override
    public boolean isEpisodeStrictlyBefore(final String id1, final String id2)
    {
        return stream.isEpisodeStrictlyBefore(id1, id2);
    }

    @Override
    public Optional<IEpisode> tryGetEpisode(final String episodeId)
    {
        // Wraps the result of getEpisode, so a null from the stream for an unknown id becomes an
        // absent Optional.
        return Optional.fromNullable(getEpisode(episodeId));
    }

    @Override
    public Set<IEpisode> getEpisodes()
    {
        return Sets.newHashSet(stream.getEpisodes());
    }
}
