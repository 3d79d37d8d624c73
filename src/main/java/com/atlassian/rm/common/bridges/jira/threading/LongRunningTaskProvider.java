package com.atlassian.rm.common.bridges.jira.threading;

/**
 * Makes the long-running tasks of one key.
 */
public interface LongRunningTaskProvider
{
    /**
     * The key the provider's tasks are registered and started under.
     */
    String getKey();

    boolean supportsProgress();

    LongRunningTask getLongRunningTask(String payload) throws Exception;
}
