package com.atlassian.rm.common.bridges.jira.threading;

/**
 * Knows which long-running task each key names.
 */
public interface LongRunningExecutorRegistryBridge
{
    /**
     * The provider's getKey is the key it is registered under.
     */
    void register(LongRunningTaskProvider longRunningTaskProvider);
}
