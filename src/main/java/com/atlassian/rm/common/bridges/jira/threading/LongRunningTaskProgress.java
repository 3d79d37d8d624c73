package com.atlassian.rm.common.bridges.jira.threading;

/**
 * The progress a running task last reported; written by its thread, read by pollers.
 */
class LongRunningTaskProgress
{
    /**
     * Volatile, so a poller sees the latest value the task's thread wrote, without locking.
     */
    private volatile long progressInPercent;

    long getProgressInPercent()
    {
        return progressInPercent;
    }

    void setProgressInPercent(final long progressInPercent)
    {
        this.progressInPercent = progressInPercent;
    }
}
