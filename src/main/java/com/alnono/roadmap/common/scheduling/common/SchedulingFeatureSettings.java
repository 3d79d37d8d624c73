package com.alnono.roadmap.common.scheduling.common;

/**
 * The feature settings a calculation depends on.
 */
public interface SchedulingFeatureSettings
{
    /**
     * How many days ahead the scheduling plans.
     */
    int getPlanningHorizonInDays();
}
