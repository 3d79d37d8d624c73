package com.atlassian.rm.common.env.cache;

import com.atlassian.rm.common.basics.Loader;
import com.google.common.base.Optional;

/**
 * Holds one value for the current request.
 */
public interface EnvironmentRequestCache<T>
{
    /**
     * Absent on a miss; this never runs a loader.
     */
    Optional<T> get();

    T getOrLoad(Loader<T> loader) throws Exception;

    /**
     * DevOperationScopeCache ignores a store made with no operation scope on the thread.
     */
    void store(T value);
}
