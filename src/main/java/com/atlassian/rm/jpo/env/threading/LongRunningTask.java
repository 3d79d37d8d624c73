package com.atlassian.rm.jpo.env.threading;

/**
 * A task to run in the environment's executor; returns its result as text.
 */
public interface LongRunningTask
{
    /**
     * The callback reports liveness and percent progress to the executor.
     */
    String run(LongRunningTaskCallback callback) throws Exception;
}
