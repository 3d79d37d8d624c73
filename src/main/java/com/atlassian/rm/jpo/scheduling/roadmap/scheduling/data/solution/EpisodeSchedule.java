/*
 * Groups the structured and unstructured item schedules placed in one episode, taking immutable
 * copies of both sets at construction so later changes to the caller's sets do not show here; the
 * id is read through from the episode.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IEpisodeSchedule}.
 */
@Immutable
public class EpisodeSchedule implements IEpisodeSchedule
{
    private final IEpisode episode;
    private final Set<IActivitySetSchedule> activitySetSchedules;
    private final Set<IUnstructuredItemSchedule> unstructuredItemSchedules;

    public EpisodeSchedule(final IEpisode episode, final Set<IActivitySetSchedule> activitySetSchedules,
            final Set<IUnstructuredItemSchedule> unstructuredItemSchedules)
    {
        this.episode = episode;
        // ImmutableSet.copyOf rejects null elements with a NullPointerException, so both sets must
        // hold only non-null schedules.
        this.activitySetSchedules = ImmutableSet.copyOf(activitySetSchedules);
        this.unstructuredItemSchedules = ImmutableSet.copyOf(unstructuredItemSchedules);
    }

    @Override
    public String getId()
    {
        return episode.getId();
    }

    @Override
    public IEpisode getEpisode()
    {
        return episode;
    }

    @Override
    public Set<IActivitySetSchedule> getActivitySetSchedules()
    {
        return activitySetSchedules;
    }

    @Override
    public Set<IUnstructuredItemSchedule> getUnstructuredItemSchedules()
    {
        return unstructuredItemSchedules;
    }

    @Override
    public String toString()
    {
        // Reports counts rather than the schedules themselves, so the text stays short even for
        // large episodes.
        return "EpisodeSchedule [episode=" + episode.getId() + ", activitySets=" + activitySetSchedules.size()
                + ", unstructured=" + unstructuredItemSchedules.size() + "]";
    }
}
