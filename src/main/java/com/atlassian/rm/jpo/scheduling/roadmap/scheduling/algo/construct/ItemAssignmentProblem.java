/*
 * Describes one item's assignment problem for one episode: the item, the episode, the earliest
 * time the item may start, the latest time it may use, and whether it must be scheduled. Instances
 * come only from tryCreateInstance, which reads the episode's start and end from an IEpisodeState.
 * Every getter returns a stored value or delegates to the item.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IItemAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ProcessingItemType;
import com.google.common.base.Optional;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IItemAssignmentProblem}. The item is released at the latest of its own release
 * time, its prerequisites' release time and the episode start. An enforced item may use time up to
 * the planning horizon, any other one only up to the episode's end.
 */
@Immutable
class ItemAssignmentProblem implements IItemAssignmentProblem
{
    private final IProcessingItem item;
    private final IEpisode episode;
    private final int releaseTime;
    /**
     * Either the planning horizon or the episode's end, whichever is smaller; see
     * tryCreateInstance.
     */
    private final int upperTimeBound;
    private final boolean enforced;
    /**
     * Set by equality with the horizon, so it is also true for a non-enforced item whose episode
     * ends at or after the horizon.
     */
    private final boolean upperTimeBoundPlanningHorizon;

    private ItemAssignmentProblem(final IProcessingItem item, final IEpisode episode, final int releaseTime, final int upperTimeBound,
            final boolean enforced, final boolean upperTimeBoundPlanningHorizon)
    {
        this.item = item;
        this.episode = episode;
        this.releaseTime = releaseTime;
        this.upperTimeBound = upperTimeBound;
        this.enforced = enforced;
        this.upperTimeBoundPlanningHorizon = upperTimeBoundPlanningHorizon;
    }

    @Override
    public String getId()
    {
        return item.getId();
    }

    @Override
    public IProcessingItem getItem()
    {
        return item;
    }

    @Override
    public ProcessingItemType getProcessingItemType()
    {
        return item.getProcessingItemType();
    }

    @Override
    public IEpisode getProjectEpisode()
    {
        return episode;
    }

    @Override
    public int getReleaseTime()
    {
        return releaseTime;
    }

    @Override
    public int getUpperTimeBound()
    {
        return upperTimeBound;
    }

    @Override
    public boolean isUpperTimeBoundPlanningHorizon()
    {
        return upperTimeBoundPlanningHorizon;
    }

    @Override
    public boolean isSchedulingEnforced()
    {
        return enforced;
    }

    @Override
    public String toString()
    {
        // The horizon flag is not part of this text.
        return "ItemAssignmentProblem [item=" + item.getId() + ", episode=" + episode.getId() + ", release=" + releaseTime
                + ", upperBound=" + upperTimeBound + ", enforced=" + enforced + "]";
    }

    /**
     * Absent while the episode's start is not known.
     */
    static Optional<IItemAssignmentProblem> tryCreateInstance(final IProcessingItem item, final IEpisodeState episodeState,
            final int causalReleaseTime, final boolean enforced, final int planningHorizon)
    {
        final Optional<Integer> episodeStart = episodeState.getStartTime();
        if (!episodeStart.isPresent())
        {
            return Optional.absent();
        }
        // Example: item release 5, causal release 8 and episode start 3 give a release time of 8.
        final int releaseTime = Math.max(Math.max(item.getReleaseTime(), causalReleaseTime), episodeStart.get());
        int upperTimeBound = planningHorizon;
        // An episode without a known end leaves even a non-enforced item bounded only by the
        // horizon. Example with horizon 100: episode end 60 gives bound 60 and flag false; episode
        // end 120 gives bound 100 and flag true.
        if (!enforced && episodeState.getEndTime().isPresent())
        {
            upperTimeBound = Math.min(planningHorizon, episodeState.getEndTime().get());
        }
        return Optional.<IItemAssignmentProblem>of(new ItemAssignmentProblem(item, episodeState.getEpisode(), releaseTime,
                upperTimeBound, enforced, upperTimeBound == planningHorizon));
    }
}
