package com.atlassian.rm.common.bridges.jira.threading;

/**
 * Work that runs in the background, reporting its progress to the callback; it gives a result text.
 */
public interface LongRunningTask
{
    /**
     * Reports progress through the callback; the returned text becomes the task's result.
     */
    String run(LongRunningTaskCallback callback) throws Exception;
}
