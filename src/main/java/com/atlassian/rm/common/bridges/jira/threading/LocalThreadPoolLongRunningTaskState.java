/*
 * Derives its answers from the task's LongRunningTaskData. The future settles done, result and
 * exception, while the progress object shared with the running task supplies the percentage until
 * then.
 */
package com.atlassian.rm.common.bridges.jira.threading;

import com.google.common.base.Optional;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * The state of a task run on the bridge's own thread pool, read from its future: a task that ended is at 100
 * percent, its result or exception taken from the future.
 */
class LocalThreadPoolLongRunningTaskState implements LongRunningTaskState
{
    private final LongRunningTaskData taskData;

    LocalThreadPoolLongRunningTaskState(final LongRunningTaskData taskData)
    {
        this.taskData = taskData;
    }

    @Override
    public long getProgressInPercent()
    {
        // After the future is done the reported figure is ignored: a task last at 40 reads 100
        // even if it failed or was cancelled.
        return isDone() ? 100 : taskData.getProgress().getProgressInPercent();
    }

    @Override
    public boolean isDone()
    {
        return taskData.getFuture().isDone();
    }

    @Override
    public boolean hasError()
    {
        return getException().isPresent();
    }

    @Override
    public Optional<String> getResult()
    {
        // Checking hasError first means a failed or cancelled task yields absent here instead of
        // an exception, and a null result also reads as absent.
        if (!isDone() || hasError())
        {
            return Optional.absent();
        }
        try
        {
            return Optional.fromNullable(taskData.getFuture().get());
        }
        catch (final InterruptedException | ExecutionException e)
        {
            return Optional.absent();
        }
    }

    @Override
    public Optional<Throwable> getException()
    {
        if (!isDone())
        {
            return Optional.absent();
        }
        try
        {
            // The future is done, so get returns or throws at once without blocking.
            taskData.getFuture().get();
            return Optional.absent();
        }
        catch (final ExecutionException e)
        {
            return Optional.of(e.getCause());
        }
        catch (final CancellationException | InterruptedException e)
        {
            return Optional.<Throwable>of(e);
        }
    }
}
