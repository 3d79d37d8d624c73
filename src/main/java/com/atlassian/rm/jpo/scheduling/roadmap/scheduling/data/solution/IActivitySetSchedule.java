package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivitySet;

import java.util.Set;

/**
 * The schedule of a structured item, worked by one team.
 */
public interface IActivitySetSchedule extends IItemSchedule
{
    /**
     * The structured item being scheduled.
     */
    IActivitySet getActivitySet();

    /**
     * The one team that works all its activities.
     */
    IResourceGroup getResourceGroup();

    Set<IActivitySchedule> getActivitySchedules();
}
