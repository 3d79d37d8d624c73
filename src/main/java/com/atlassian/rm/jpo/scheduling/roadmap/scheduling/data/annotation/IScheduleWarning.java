package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation;

/**
 * A note that an item is scheduled, but not as it was asked for.
 */
public interface IScheduleWarning
{
    /**
     * Never null for ScheduleWarning subclasses, whose constructor checks it.
     */
    String getItemId();

    WarningType getWarningType();
}
