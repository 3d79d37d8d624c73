package com.atlassian.rm.common.bridges.jira.cache;

/**
 * Loads a value that a request cache does not hold yet.
 */
public interface LoadFunction<T>
{
    /**
     * In the Guava cache, an exception thrown here leaves nothing stored.
     */
    T load() throws Exception;
}
