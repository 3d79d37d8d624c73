package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util.IWorkAssignable;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;

import java.util.Set;

/**
 * Where an item is placed in time; its id is the item's id.
 */
public interface IItemSchedule extends IIdentifiable, IIntegerInterval, IWorkAssignable
{
    /**
     * The time from which the item could be worked.
     */
    int getReleaseTime();

    /**
     * Warnings raised while scheduling this item.
     */
    Set<IScheduleWarning> getWarnings();
}
