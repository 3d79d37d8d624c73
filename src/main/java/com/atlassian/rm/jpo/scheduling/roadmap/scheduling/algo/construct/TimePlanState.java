/*
 * Routes each call by episode id to the state of the stream that owns the episode. initialize
 * builds one stream state per stream of the time plan, gives it the items of that stream and maps
 * every episode id of the stream to that shared state. An episode id outside the time plan's
 * streams finds no state, and the call fails with a NullPointerException.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisodeStream;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.ITimePlan;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

/**
 * Default {@link ITemporalDependencyState}: one stream state per stream of the time plan.
 */
class TimePlanState implements ITemporalDependencyState
{
    /**
     * Several keys point to the same stream state object, one key per episode of the stream.
     */
    private final Map<String, IEpisodeStreamState> episodeToStreamState;

    private TimePlanState(final Map<String, IEpisodeStreamState> episodeToStreamState)
    {
        this.episodeToStreamState = episodeToStreamState;
    }

    @Override
    public IEpisodeState getEpisodeState(final String episodeId)
    {
        return episodeToStreamState.get(episodeId).getEpisodeState(episodeId);
    }

    @Override
    public void setFinishedItemWithId(final String itemId, final String episodeId, final int end)
    {
        episodeToStreamState.get(episodeId).setFinishedItemWithId(itemId, end, episodeId);
    }

    @Override
    public void setFailForItemIdEpisodeId(final String itemId, final String episodeId)
    {
        episodeToStreamState.get(episodeId).setFailForItemIdEpisodeId(itemId, episodeId);
    }

    /**
     * Each stream state gets the items of its stream.
     */
    static ITemporalDependencyState initialize(final ITimePlan timePlan, final Set<IProcessingItem> items)
    {
        final Map<String, IEpisodeStreamState> episodeToStreamState = Maps.newHashMap();
        for (final IEpisodeStream stream : timePlan.getEpisodeStreams())
        {
            // Items are matched by stream id; an item whose stream is not in the time plan goes
            // into no stream state. Each stream scans all items.
            final Set<IProcessingItem> streamItems = Sets.newHashSet();
            for (final IProcessingItem item : items)
            {
                if (stream.getId().equals(item.getStreamId()))
                {
                    streamItems.add(item);
                }
            }
            final IEpisodeStreamState streamState = EpisodeStreamState.initialize(stream, streamItems);
            for (final IEpisode episode : stream.getEpisodes())
            {
                // If two streams listed the same episode id, the later stream's state would
                // overwrite the earlier one in the map.
                episodeToStreamState.put(episode.getId(), streamState);
            }
        }
        return new TimePlanState(episodeToStreamState);
    }
}
