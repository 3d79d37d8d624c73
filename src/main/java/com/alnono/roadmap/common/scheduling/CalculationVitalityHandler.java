package com.alnono.roadmap.common.scheduling;

/**
 * Keeps track of the running calculations: whether one has been cancelled, and that one is still alive.
 */
public interface CalculationVitalityHandler
{
    boolean cancelled(String calculationId);

    /**
     * Called on each engine progress report, through the state wrapper.
     */
    void heartbeat(String calculationId);
}
