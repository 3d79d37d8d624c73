package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation;

/**
 * A problem that keeps an item out of the schedule.
 */
public interface IScheduleViolation
{
    /**
     * Never null for ScheduleViolation subclasses, whose constructor checks it.
     */
    String getItemId();

    ViolationType getViolationType();
}
