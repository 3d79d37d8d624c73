package com.atlassian.rm.common.bridges.jira.threading;

import com.google.common.base.Optional;

/**
 * Runs the long-running tasks registered under a key in the background.
 */
public interface LongRunningExecutorServiceBridge
{
    /**
     * No callback, so progress is not reported; executeWithProgress is the variant that can be
     * polled.
     */
    void execute(String key, String payload) throws Exception;

    /**
     * The callback receives the task's heartbeats and progress.
     */
    void execute(String key, String payload, LongRunningTaskCallback callback) throws Exception;

    /**
     * Starts the task and gives the id to poll its state with.
     */
    String executeWithProgress(String key, String payload) throws Exception;

    /**
     * The task's state, absent when the id is unknown or its state has expired.
     */
    Optional<LongRunningTaskState> poll(String taskId) throws Exception;
}
