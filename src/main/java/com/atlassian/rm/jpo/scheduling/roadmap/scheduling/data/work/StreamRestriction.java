/*
 * Lets an item be done in any episode of one stream. It never has a fixed episode and is never
 * strictly assigned, and its possible episodes are the stream's own episode list.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisodeStream;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.List;

import javax.annotation.concurrent.Immutable;

/**
 * An item that may be done in any episode of its stream.
 */
@Immutable
public class StreamRestriction implements TimePlanRestriction
{
    private final IEpisodeStream stream;

    public StreamRestriction(final IEpisodeStream stream)
    {
        // Fails fast with NullPointerException, since every stream getter dereferences it.
        this.stream = Preconditions.checkNotNull(stream, "stream must not be null");
    }

    @Override
    public String getStreamId()
    {
        return stream.getId();
    }

    @Override
    public Optional<String> getFixedEpisodeId()
    {
        // Absent, because no single episode is fixed; the same holds for the fixed episode below.
        return Optional.absent();
    }

    @Override
    public Optional<IEpisode> getFixedEpisode()
    {
        return Optional.absent();
    }

    @Override
    public boolean isStrictlyAssigned()
    {
        return false;
    }

    @Override
    public List<IEpisode> getPossibleEpisodes()
    {
        // Returns the stream's list as the stream gives it, in the stream's order.
        return stream.getEpisodes();
    }
}
