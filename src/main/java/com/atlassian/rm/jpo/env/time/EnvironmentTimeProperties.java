package com.atlassian.rm.jpo.env.time;

/**
 * The working time the environment's time tracking counts with.
 */
public interface EnvironmentTimeProperties
{
    /**
     * These are doubles, so a working day such as 7.5 hours can be expressed.
     */
    double getHoursPerDay();

    double getDaysPerWeek();
}
