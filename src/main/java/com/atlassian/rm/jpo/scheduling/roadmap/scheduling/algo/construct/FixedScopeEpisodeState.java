/*
 * Keeps one episode's start time, its end time and the ids of its open strictly assigned items
 * while items are scheduled, and passes its end on by calling predecessorHasEndTime on each
 * successor state. The start comes from initialize or from the first predecessor that reports.
 * Each finished, failed or errored item closes its id, and the last close after the start is known
 * marks the episode ended and informs the successors once.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.annotation.Nullable;

/**
 * State of an episode that ends with its items: its end is the latest end of the items done in
 * it, known once no strictly assigned item is open. Then the successors learn their start. An
 * episode without strictly assigned items is empty and passes its start on.
 */
class FixedScopeEpisodeState implements IEpisodeState
{
    private final IEpisode episode;
    private final Set<IEpisodeState> successorStates;
    private final Set<String> openStrictlyAssigned;
    /**
     * Fixed at construction from whether any strictly assigned id was given; closing items later
     * does not make an episode empty.
     */
    private final boolean empty;
    private Integer startTime;
    private Integer endTime;
    private boolean ended;

    private FixedScopeEpisodeState(final IEpisode episode, final Set<IEpisodeState> successorStates, @Nullable final Integer startTime,
            final Set<String> openStrictlyAssigned)
    {
        this.episode = episode;
        this.successorStates = successorStates;
        this.startTime = startTime;
        this.openStrictlyAssigned = openStrictlyAssigned;
        this.empty = openStrictlyAssigned.isEmpty();
    }

    @Override
    public IEpisode getEpisode()
    {
        return episode;
    }

    @Override
    public EpisodeState getState()
    {
        if (startTime == null)
        {
            return EpisodeState.NotStarted;
        }
        if (empty)
        {
            return EpisodeState.Empty;
        }
        return openStrictlyAssigned.isEmpty() ? EpisodeState.Optionals : EpisodeState.Strictly;
    }

    @Override
    public Optional<Integer> getStartTime()
    {
        return Optional.fromNullable(startTime);
    }

    /**
     * Absent until no strictly assigned item is open; an episode whose items all failed ends at
     * its start.
     */
    @Override
    public Optional<Integer> getEndTime()
    {
        if (!ended || empty)
        {
            return Optional.absent();
        }
        return Optional.of(endTime != null ? endTime : startTime);
    }

    @Override
    public void setFinishedNewEndTime(final String itemId, final int end)
    {
        // Only successful finishes move the end: ends of 7 and then 9 keep 9, and an item outside
        // the strict set also counts.
        endTime = endTime == null ? end : Math.max(endTime, end);
        close(itemId);
    }

    @Override
    public void setFailedForItemNewEndTime(final String itemId)
    {
        close(itemId);
    }

    @Override
    public void setErrorForItem(final String itemId)
    {
        close(itemId);
    }

    @Override
    public void predecessorHasEndTime(final IEpisodeState preceedingState)
    {
        // Only the first predecessor to report sets the start, so with several predecessors the
        // order of their reports decides it.
        if (startTime == null)
        {
            final int gap = episode.getStartGap().or(preceedingState.getState() == EpisodeState.Empty ? 0 : 1);
            // An empty predecessor has no end, so its start is used instead. A predecessor ending
            // at 9 with no start gap gives 10; an empty one starting at 4 gives 4.
            final int base = preceedingState.getState() == EpisodeState.Empty ? preceedingState.getStartTime().get()
                    : preceedingState.getEndTime().get();
            // Clamped at 0, so a negative start gap cannot move the start before time 0.
            startTime = Math.max(0, base + gap);
        }
        if (empty)
        {
            informSuccessors();
        }
        else if (openStrictlyAssigned.isEmpty() && !ended)
        {
            // Covers items that all closed before the start was known: close could not end the
            // episode then, so it ends here.
            ended = true;
            informSuccessors();
        }
    }

    private void close(final String itemId)
    {
        // remove returns false for ids outside the strict set or already closed, so duplicate
        // closes and optional items never trigger the end.
        if (openStrictlyAssigned.remove(itemId) && openStrictlyAssigned.isEmpty() && !ended && startTime != null)
        {
            ended = true;
            informSuccessors();
        }
    }

    private void informSuccessors()
    {
        for (final IEpisodeState successor : successorStates)
        {
            successor.predecessorHasEndTime(this);
        }
    }

    static IEpisodeState initialize(final IEpisode episode, final Set<IEpisodeState> successorStates, @Nullable final Integer start,
            @Nullable final Set<IProcessingItem> assignedItems)
    {
        final FixedScopeEpisodeState state = new FixedScopeEpisodeState(episode, successorStates, start,
                Sets.newHashSet(RmIdentifiableUtils.getIds(assignedItems)));
        // An empty episode with a known start informs its successors at once; without a start, it
        // waits for a predecessor.
        if (state.empty && start != null)
        {
            state.informSuccessors();
        }
        return state;
    }
}
