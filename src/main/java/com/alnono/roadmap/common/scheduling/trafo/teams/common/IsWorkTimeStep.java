package com.alnono.roadmap.common.scheduling.trafo.teams.common;

/**
 * Whether a time step may be worked.
 */
public interface IsWorkTimeStep
{
    /**
     * The implementations here answer for any int, including negative steps.
     */
    boolean isWorkTimeStep(int timeStep);
}
