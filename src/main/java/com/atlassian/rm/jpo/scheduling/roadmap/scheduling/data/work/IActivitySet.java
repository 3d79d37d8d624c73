package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import java.util.List;

/**
 * A structured item: one activity per processing stage, worked in stage order by one team.
 */
public interface IActivitySet extends IProcessingItem
{
    /**
     * One per stage with own work or sub-tasks, in stage order.
     */
    List<IActivity> getActivities();
}
