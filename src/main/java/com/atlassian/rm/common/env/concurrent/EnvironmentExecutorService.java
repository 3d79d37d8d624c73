package com.atlassian.rm.common.env.concurrent;

import java.util.concurrent.ExecutorService;

/**
 * Environment-specific source of executors; callers obtain thread pools here instead of
 * constructing them directly.
 */
public interface EnvironmentExecutorService
{
    /**
     * Creates a fixed-size thread pool with the given number of threads.
     */
    ExecutorService newUniconOnlyFixedThreadPool(int nThreads);
}
