/*
 * Tracks one fixed-duration episode: its start, which may be unknown at first, and the ids of its
 * strictly assigned items that are still open. From these two it derives a coarse EpisodeState:
 * NotStarted while there is no start, Strictly while strict items remain, and Optionals otherwise.
 * The end always comes from the episode's fixed end, so the end values passed in for items are
 * ignored. The start can be filled in once, through predecessorHasEndTime.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.util.LogUtil;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;

import java.util.Set;

import javax.annotation.Nullable;

class FixedDurationEpisodeState implements IEpisodeState {

    private static final Log LOGGER = Log.with(FixedDurationEpisodeState.class);

    private Integer startTime;

    private Set<String> openStrictlyAssigned;

    private EpisodeState episodeState;

    private final IEpisode episode;

    FixedDurationEpisodeState(Integer startTime, Set<String> openStrictlyAssigned, IEpisode episode, EpisodeState initialState) {
        this.startTime = startTime;
        this.openStrictlyAssigned = openStrictlyAssigned;
        this.episodeState = initialState;
        this.episode = episode;
    }

    @Override
    public void setFailedForItemNewEndTime(String itemId) {
        // A failed item and a finished item are handled alike: each leaves the open strict set.
        openStrictlyAssigned.remove(itemId);
        if (openStrictlyAssigned.isEmpty()) {
            // Once the last strict item is closed the state becomes Optionals, even when no start
            // is known yet.
            episodeState = EpisodeState.Optionals;
        }
    }

    @Override
    public void setFinishedNewEndTime(String itemId, int end) {
        openStrictlyAssigned.remove(itemId);
        if (openStrictlyAssigned.isEmpty()) {
            episodeState = EpisodeState.Optionals;
        }
    }

    @Override
    public Optional<Integer> getEndTime() {
        return episode.getFixedEndTime();
    }

    @Override
    public Optional<Integer> getStartTime() {
        return Optional.fromNullable(startTime);
    }

    @Override
    public EpisodeState getState() {
        return episodeState;
    }

    @Override
    public void setErrorForItem(String itemId) {
        setFailedForItemNewEndTime(itemId);
    }

    @Override
    public IEpisode getEpisode() {
        return episode;
    }

    @Override
    public void predecessorHasEndTime(IEpisodeState preceedingState) {
        // A start that is already known, fixed or derived, is never recomputed.
        if (startTime == null) {
            startTime = calculateStart(preceedingState);
        }

        // The state is rederived from the start, which is now known, and from whether any strict
        // items are still open.
        episodeState = getState(startTime, !openStrictlyAssigned.isEmpty());
    }

    private int calculateStart(IEpisodeState preceedingState) {
        // TODO discuss: full gap or reduced one (one slot missing?)
        EpisodeState predState = preceedingState.getState();
        if (predState.equals(EpisodeState.Empty)) {
            // After an Empty predecessor the episode starts from that predecessor's start plus a
            // gap that defaults to 0, so a start of 10 gives 10. Otherwise it starts after the
            // predecessor's end with a gap that defaults to 1, so an end of 30 gives 31. Both
            // paths call get() and so need the predecessor's start or end to be present.
            return Math.max(0, preceedingState.getStartTime().get() + episode.getStartGap().or(0));
        } else {
            return Math.max(0, preceedingState.getEndTime().get() + episode.getStartGap().or(1));
        }
    }

    public static IEpisodeState initialize(IEpisode episode, @Nullable Integer start, @Nullable Set<IProcessingItem> assignedItems) {
        Preconditions.checkNotNull(episode, "episode must not be null");

        LogUtil.debug(LOGGER, "create instance for episode: %s", episode);

        // Only the ids are kept, and they form the mutable set of strict items that are still
        // open.
        Set<String> items = RmIdentifiableUtils.getIds(assignedItems);

        EpisodeState initialState = getState(start, !items.isEmpty());

        FixedDurationEpisodeState instance = new FixedDurationEpisodeState(start, items, episode, initialState);
        LogUtil.debug(LOGGER, "created instance: %s", instance);
        return instance;
    }

    private static EpisodeState getState(@Nullable Integer start, boolean itemsAssigned) {
        if (start == null) {
            return EpisodeState.NotStarted;
        }

        if (itemsAssigned) {
            return EpisodeState.Strictly;
        } else {
            return EpisodeState.Optionals;
        }
    }
}
