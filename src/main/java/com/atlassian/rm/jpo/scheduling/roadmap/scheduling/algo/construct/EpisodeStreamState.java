/*
 * Holds the scheduling state of each episode in one episode stream, keyed by episode id, and
 * routes item outcomes to the matching episode state. initialize splits the assigned items by the
 * episode their fixed episode id names. It then builds each episode state from the last episode to
 * the first, choosing a fixed-scope or a fixed-duration state and computing a start where one can
 * be derived. Finishing or failing an item also calls setErrorForItem on that episode. An episode
 * id missing from the map gives a null state, and the setters then throw a NullPointerException.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisodeStream;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.util.LogUtil;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

class EpisodeStreamState implements IEpisodeStreamState {

    private final static Log LOGGER = Log.with(EpisodeStreamState.class);

    /**
     * The map passed in is stored as is, not copied, and it is readable from within the package.
     */
    final Map<String, IEpisodeState> episodeStateMap;

    EpisodeStreamState(Map<String, IEpisodeState> episodeStates) {
        this.episodeStateMap = episodeStates;
    }

    @Override
    public void setErrorForItemAndEpisode(String itemId, String episodeId) {
        IEpisodeState episodeState = episodeStateMap.get(episodeId);
        episodeState.setErrorForItem(itemId);
    }

    @Override
    public void setFinishedItemWithId(String itemId, int end, String episodeId) {
        IEpisodeState episodeState = episodeStateMap.get(episodeId);
        // After the end is recorded, setErrorForItem runs as well. For a fixed-duration episode
        // both calls take the item out of its open strict set.
        episodeState.setFinishedNewEndTime(itemId, end);
        episodeState.setErrorForItem(itemId);
    }

    @Override
    public void setFailForItemIdEpisodeId(String itemId, String episodeId) {
        IEpisodeState episodeState = episodeStateMap.get(episodeId);

        episodeState.setFailedForItemNewEndTime(itemId);
        episodeState.setErrorForItem(itemId);
    }

    @Override
    public IEpisodeState getEpisodeState(String episodeId) {
        return episodeStateMap.get(episodeId);
    }

    static IEpisodeStreamState initialize(IEpisodeStream episodeStream, Set<IProcessingItem> assignedItems) {
        Preconditions.checkNotNull(episodeStream, "stream must not be null");
        Preconditions.checkNotNull(assignedItems, "assigned items set must not be null");

        LogUtil.debug(LOGGER, "initialize state for stream: %s", episodeStream);

        List<IEpisode> episodes = episodeStream.getEpisodes();

        Map<String, IEpisodeState> episodeStates = createStateMap(assignedItems, episodes);

        IEpisodeStreamState instance = new EpisodeStreamState(episodeStates);
        LogUtil.debug(LOGGER, "created instance: %s", instance);

        return instance;
    }

    private static Map<String, IEpisodeState> createStateMap(Set<IProcessingItem> assignedItems, List<IEpisode> episodes) {
        Map<String, IEpisodeState> episodeStates = Maps.newHashMap();

        Map<IEpisode, Set<IProcessingItem>> itemPartitions = partitionItems(episodes, assignedItems);

        // Episodes are built from last to first so that a fixed-scope episode finds its
        // successor's state already in the map. A fixed-scope episode at the last index has no
        // successor.
        for (int i = episodes.size() - 1; i >= 0; i--) {
            IEpisode episode = episodes.get(i);
            if (episode.isFixedScope()) {
                Set<IEpisodeState> successorStates = i + 1 < episodes.size()
                        ? Sets.newHashSet(episodeStates.get(episodes.get(i + 1).getId())) : Sets.<IEpisodeState>newHashSet();
                IEpisodeState state = FixedScopeEpisodeState.initialize(episode, successorStates, tryCalculateStart(episode, episodes).orNull(), itemPartitions.get(episode));
                episodeStates.put(episode.getId(), state);
            } else {
                // no need to consider successor
                IEpisodeState state = FixedDurationEpisodeState.initialize(episode, tryCalculateStart(episode, episodes).orNull(), itemPartitions.get(episode));
                episodeStates.put(episode.getId(), state);
            }
        }

        return episodeStates;
    }

    private static Map<IEpisode, Set<IProcessingItem>> partitionItems(List<IEpisode> episodes, Set<IProcessingItem> assignedItems) {
        // create all the partitions
        final Map<String, IEpisode> idMap = RmIdentifiableUtils.createIdMap(episodes);

        return RmUtils.getPartitions(assignedItems, new Function<IProcessingItem, IEpisode>() {
            @Override
            public IEpisode apply(IProcessingItem input) {
                // Each item is grouped under the episode its fixed episode id names. An item
                // without a fixed episode id is looked up with a null id.
                return idMap.get(input.getFixedEpisodeId().orNull());
            }
        });
    }

    private static Optional<Integer> tryCalculateStart(IEpisode episode, List<IEpisode> episodes) {
        // A fixed start always wins over any derived start.
        Optional<Integer> fixedStart = episode.getFixedStartTime();
        if (fixedStart.isPresent()) {
            return fixedStart;
        } else {
            int episodeIndex = episodes.indexOf(episode);

            // A first episode without a fixed start begins at time 0.
            if (episodeIndex == 0) {
                LOGGER.warn("no fixed start for first release - start at plan start");
                return Optional.of(0);
            } else {
                IEpisode preceding = episodes.get(episodeIndex - 1);
                Optional<Integer> precedingEnd = preceding.getFixedEndTime();

                if (!precedingEnd.isPresent()) {
                    // The start stays unknown here when the preceding episode has no fixed end.
                    // The episode state receives it later from its predecessor.
                    return Optional.absent();
                }

                int startGap = episode.getStartGap().or(1);
                int calculatedStart = precedingEnd.get() + startGap;
                // The gap defaults to 1, so a predecessor ending at 20 gives a start of 21. A
                // negative result is clamped: an end of 3 with a gap of -5 gives 0.
                return Optional.of(Math.max(0, calculatedStart));
            }
        }
    }

}
