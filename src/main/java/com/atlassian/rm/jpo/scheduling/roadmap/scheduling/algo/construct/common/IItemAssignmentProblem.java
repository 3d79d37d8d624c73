package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ProcessingItemType;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;

/**
 * The task to schedule one item in one episode: between its release time and an upper time bound.
 * Its id is the item's id.
 */
public interface IItemAssignmentProblem extends IIdentifiable
{
    IProcessingItem getItem();

    ProcessingItemType getProcessingItemType();

    IEpisode getProjectEpisode();

    /**
     * With the upper time bound this fixes the window the item's work may use within the episode.
     */
    int getReleaseTime();

    /**
     * The last time step the item's work may use.
     */
    int getUpperTimeBound();

    boolean isUpperTimeBoundPlanningHorizon();

    /**
     * True when this is the item's last possible episode, so it must be scheduled here.
     */
    boolean isSchedulingEnforced();
}
