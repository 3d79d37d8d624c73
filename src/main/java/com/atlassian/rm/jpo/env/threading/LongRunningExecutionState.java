package com.atlassian.rm.jpo.env.threading;

import com.google.common.base.Optional;

/**
 * Where a task run by the environment's executor stands.
 */
public interface LongRunningExecutionState
{
    /**
     * The percent last reported through LongRunningTaskCallback.progress.
     */
    long getProgressInPercent();

    boolean isDone();

    boolean hasError();

    Optional<String> getResult();

    Optional<Throwable> getException();
}
