package com.atlassian.rm.common.bridges.jira.cache;

import com.google.common.base.Optional;

/**
 * One value cached for the current request.
 */
public interface RequestCacheBridge<T>
{
    /**
     * Absent when no value is held for the current request.
     */
    Optional<T> get();

    /**
     * The cached value, else the loader's value, which is then cached.
     */
    T getOrLoad(LoadFunction<T> loader) throws Exception;

    void store(T value);
}
