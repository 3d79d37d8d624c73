package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

/**
 * Which time steps (days) are work days in the weekly rhythm of a plan.
 */
public interface WeeklyWorkDayDefinition
{
    boolean isWorkTimeStep(int timeStep);

    /**
     * 0 means no work day at all. Callers check for it before searching for a work day.
     */
    int getWorkDaysPerWeek();
}
