package com.atlassian.rm.common.bridges.jira.threading;

import java.util.concurrent.Future;

/**
 * A started task: its outcome to come and its progress so far.
 */
class LongRunningTaskData
{
    /**
     * The future gives the outcome; progress is shared with the running task, which updates it
     * while pollers read it.
     */
    private final Future<String> future;
    private final LongRunningTaskProgress progress;

    LongRunningTaskData(final Future<String> future, final LongRunningTaskProgress progress)
    {
        this.future = future;
        this.progress = progress;
    }

    Future<String> getFuture()
    {
        return future;
    }

    LongRunningTaskProgress getProgress()
    {
        return progress;
    }
}
