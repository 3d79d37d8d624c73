package com.atlassian.rm.common.bridges.jira.threading;

/**
 * What a running task tells about itself.
 */
public interface LongRunningTaskCallback
{
    void heartbeat();

    /**
     * Pollers see this value until the task ends, then 100.
     */
    void progress(long progressAsPercent);
}
