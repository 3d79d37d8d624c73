package com.atlassian.rm.common.bridges.jira.threading;

import com.google.common.base.Optional;

/**
 * Where a background task stands.
 */
public interface LongRunningTaskState
{
    long getProgressInPercent();

    /**
     * Done covers success, failure and cancellation alike; hasError tells them apart.
     */
    boolean isDone();

    /**
     * Whether the task ended with an exception.
     */
    boolean hasError();

    /**
     * The task's result, once it ended without an error.
     */
    Optional<String> getResult();

    /**
     * What the task failed with, once it ended with an error.
     */
    Optional<Throwable> getException();
}
