package com.atlassian.rm.jpo.scheduling.calculation;

/**
 * Tells a running calculation whether it has been cancelled.
 */
public interface CancellationState
{
    /**
     * Polled by the running calculation; true asks it to stop.
     */
    boolean isCancelled();
}
