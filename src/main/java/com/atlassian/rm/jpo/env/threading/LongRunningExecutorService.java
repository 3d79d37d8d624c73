package com.atlassian.rm.jpo.env.threading;

import com.google.common.base.Optional;

/**
 * Runs the tasks of registered providers in the environment's executor.
 */
public interface LongRunningExecutorService
{
    /**
     * Gives no id to poll with, unlike executeWithProgress.
     */
    void execute(String key, String payload) throws Exception;

    /**
     * Returns the id to poll the task's state with.
     */
    String executeWithProgress(String key, String payload) throws Exception;

    /**
     * Absent when the executor knows no task with that id.
     */
    Optional<LongRunningExecutionState> poll(String taskId) throws Exception;
}
