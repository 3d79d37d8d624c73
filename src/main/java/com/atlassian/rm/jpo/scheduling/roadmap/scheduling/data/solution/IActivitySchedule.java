package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util.IWorkAssignable;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivity;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;

import java.util.Set;

/**
 * Where one activity (one stage of a structured item) is placed in time.
 */
public interface IActivitySchedule extends IIntegerInterval, IWorkAssignable
{
    /**
     * The activity of one stage of the item.
     */
    IActivity getActivity();

    /**
     * The time from which the activity could be worked.
     */
    int getReleaseTime();

    /**
     * The distinct work slots of its assignments.
     */
    Set<IWorkSlot> getUsedWorkSlots();
}
