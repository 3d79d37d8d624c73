package com.atlassian.rm.jpo.scheduling.roadmap.analysis;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;

/**
 * The work that could be done but is not done yet, over time, per team and resource type.
 */
interface IEligibleWorkTimeLine
{
    /**
     * The last time step of the schedule.
     */
    int getEndTime();

    /**
     * The work eligible at the given time for one team, per resource type, summed over all
     * assignments of that type.
     */
    PositivePrimitivesMap<IResourceType> getEligibleWorkForTimeAndResourceGroup(int time, IResourceGroup group);
}
