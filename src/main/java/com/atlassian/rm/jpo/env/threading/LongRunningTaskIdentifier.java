package com.atlassian.rm.jpo.env.threading;

/**
 * Names a kind of long running task.
 */
public interface LongRunningTaskIdentifier
{
    /**
     * The key that names this task kind.
     */
    String getKey();
}
