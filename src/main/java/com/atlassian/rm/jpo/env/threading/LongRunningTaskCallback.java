package com.atlassian.rm.jpo.env.threading;

/**
 * Lets a running task tell the executor it is alive and how far it got.
 */
public interface LongRunningTaskCallback
{
    void heartbeat();

    /**
     * Read back through LongRunningExecutionState.getProgressInPercent when the task is polled.
     */
    void progress(long progressInPercent);
}
