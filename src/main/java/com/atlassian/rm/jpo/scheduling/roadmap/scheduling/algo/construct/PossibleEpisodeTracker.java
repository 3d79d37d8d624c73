/*
 * Tracks, for each backlog item, an ordered list of episodes it may still be placed in, and a set
 * of item ids that form a strict phase. createInstance builds both. Strictly assigned items keep
 * their own possible episodes. Other items get their stream's episodes up to and including the
 * earliest episode fixed by a strictly assigned transitive dependent on the same stream, minus
 * episodes the temporal state marks Empty. setFailed drops the head episode and setDone shrinks
 * the strict set in place, and once that set is empty every item counts as to be done.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IBacklog;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper class tracking possible episodes for all work items and if it is still required to be worked on.
 * 
 */
class PossibleEpisodeTracker {

    /**
     * Logs under the GreedyRoadmapScheduler category rather than this class.
     */
    private static final Log LOGGER = Log.with(GreedyRoadmapScheduler.class);

    /**
     * When built by createInstance, each list is a fresh ArrayList, so setFailed can remove from
     * it in place.
     */
    private final Map<String, List<IEpisode>> itemIdToOpenEpisodes;
    private final Set<String> openStrictPhaseIds;

    PossibleEpisodeTracker(Map<String, List<IEpisode>> itemIdToOpenEpisodes, Set<String> openStrictPhaseIds) {
        this.itemIdToOpenEpisodes = itemIdToOpenEpisodes;
        this.openStrictPhaseIds = openStrictPhaseIds;
    }

    /**
     * Only the current head episode can fail: for items [E1, E2], setFailed(item, E1) leaves [E2],
     * while setFailed(item, E2) only logs a warning. Unknown item ids are ignored.
     */
    void setFailed(String itemId, String episodeId) {
        if (itemIdToOpenEpisodes.containsKey(itemId)) {
            List<IEpisode> episodes = itemIdToOpenEpisodes.get(itemId);

            if (!episodes.isEmpty() && episodes.get(0).getId().equals(episodeId)) {
                episodes.remove(0);
            } else {
                LOGGER.warn("illegal method call for item {} and episode {}", itemId, episodeId);
            }
        }
    }

    /**
     * Returns the live list, or null for an unknown id.
     */
    List<IEpisode> getPossibleEpisodesForItem(String itemId) {
        return itemIdToOpenEpisodes.get(itemId);
    }

    /**
     * Throws if the item is unknown or has no episodes left.
     */
    IEpisode getNextPossibleEpisode(String itemId) {
        return getPossibleEpisodesForItem(itemId).get(0);
    }

    /**
     * An empty strict set means the strict phase is over, so every item is to be done.
     */
    boolean isToBeDone(String itemId) {
        return openStrictPhaseIds.isEmpty() || openStrictPhaseIds.contains(itemId);
    }

    void setDone(String itemId) {
        openStrictPhaseIds.remove(itemId);
    }

    void setDone(Collection<String> dependeeIds) {
        openStrictPhaseIds.removeAll(dependeeIds);
    }

    static PossibleEpisodeTracker createInstance(IRoadmapProblem problem, ITemporalDependencyState temporalState) {
        Map<String, List<IEpisode>> possibleEpisodes = getPossibleEpisodes(problem, temporalState);
        return new PossibleEpisodeTracker(possibleEpisodes, getIdsForStrictPhase(possibleEpisodes, problem.getBacklog()));
    }

    private static Map<String, List<IEpisode>> getPossibleEpisodes(IRoadmapProblem problem,
            ITemporalDependencyState temporalState) {
        Map<String, List<IEpisode>> itemToEpisodes = Maps.newHashMap();

        for (IProcessingItem item : problem.getBacklog().getProcessingItems()) {
            if (item.isStrictlyAssigned()) {
                itemToEpisodes.put(item.getId(), Lists.newArrayList(item.getPossibleEpisodes()));
            } else {
                itemToEpisodes.put(item.getId(), getPossibleEpisodes(problem, item, temporalState));
            }
        }

        return itemToEpisodes;
    }

    private static List<IEpisode> getPossibleEpisodes(IRoadmapProblem problem, IProcessingItem item,
            ITemporalDependencyState temporalState) {
        List<IEpisode> possibleEpisodes = getPossibleWithCausalRelations(problem, item);
        return filterEmptyEpisodes(possibleEpisodes, temporalState);
    }

    /**
     * minIndex starts at the stream size, so with no qualifying dependents the whole stream is
     * possible. Example: stream [E0, E1, E2, E3] with a dependent fixed in E1 gives minIndex 2 and
     * the episodes [E0, E1].
     */
    private static List<IEpisode> getPossibleWithCausalRelations(IRoadmapProblem problem, IProcessingItem item) {
        List<IEpisode> episodes = problem.getTimePlan().getEpisodeStream(item.getStreamId()).getEpisodes();

        int minIndex = episodes.size();
        for (IProcessingItem dependee : problem.getBacklog().getDependencyDefinition().getTransitiveDependents(item)) {
            if (dependee.isStrictlyAssigned() && dependee.getStreamId().equals(item.getStreamId())) {
                // If the fixed episode is not in this stream's list, indexOf gives -1 and minIndex
                // becomes 0, an empty list.
                minIndex = Math.min(minIndex, episodes.indexOf(dependee.getFixedEpisode().get()) + 1);
            }
        }

        return episodes.subList(0, minIndex);
    }

    private static List<IEpisode> filterEmptyEpisodes(List<IEpisode> episodes, ITemporalDependencyState temporalState) {
        List<IEpisode> filtered = Lists.newArrayList();

        for (IEpisode episode : episodes) {
            // Episodes the temporal state marks Empty are dropped, keeping the remaining order.
            if (temporalState.getEpisodeState(episode.getId()).getState().equals(EpisodeState.Empty)) {
                continue;
            }

            filtered.add(episode);
        }

        return filtered;
    }

    /**
     * An item with exactly one possible episode that is not a later release is strict, and all its
     * transitive prerequisites join the strict phase too; for example, if B needs A and B's only
     * episode is E1, then both A and B are strict.
     */
    private static Set<String> getIdsForStrictPhase(Map<String, List<IEpisode>> possibleReleases, IBacklog backlog) {
        Set<String> strictPhase = Sets.newHashSet();

        Map<String, IProcessingItem> items = RmIdentifiableUtils.createIdMap(backlog.getProcessingItems());

        for (Map.Entry<String, List<IEpisode>> releaseEntry : possibleReleases.entrySet()) {
            if (releaseEntry.getValue().size() == 1 && !releaseEntry.getValue().get(0).isLaterRelease()) {
                // we have a process item that is strict, so we collect all transitive prerequisites that have also to be
                // strict

                String itemId = releaseEntry.getKey();
                strictPhase.add(itemId);

                IProcessingItem item = items.get(itemId);
                Set<IProcessingItem> transitivePrerequisites = backlog.getDependencyDefinition()
                        .getTransitivePrerequisites(item);
                strictPhase.addAll(RmIdentifiableUtils.getIds(transitivePrerequisites));
            }
        }

        return strictPhase;
    }
}
