package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;

import java.util.Set;

/**
 * The items scheduled in one episode; its id is the episode's id.
 */
public interface IEpisodeSchedule extends IIdentifiable
{
    /**
     * The id of this schedule is the id of this episode.
     */
    IEpisode getEpisode();

    Set<IActivitySetSchedule> getActivitySetSchedules();

    /**
     * The schedules of unstructured items, or parts of them, placed in this episode.
     */
    Set<IUnstructuredItemSchedule> getUnstructuredItemSchedules();
}
