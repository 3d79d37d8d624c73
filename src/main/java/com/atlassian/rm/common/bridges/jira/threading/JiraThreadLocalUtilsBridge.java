package com.atlassian.rm.common.bridges.jira.threading;

/**
 * Runs work on a thread prepared the way the host prepares its own threads.
 */
public interface JiraThreadLocalUtilsBridge
{
    /**
     * Runs the work on a new thread and waits until it ends.
     */
    void run(Runnable runnable) throws InterruptedException;
}
