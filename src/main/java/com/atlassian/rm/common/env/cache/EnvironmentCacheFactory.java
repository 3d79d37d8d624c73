package com.atlassian.rm.common.env.cache;

/**
 * Creates caches whose values live for one request.
 */
public interface EnvironmentCacheFactory
{
    /**
     * The Jira factory passes this straight on to the cache factory bridge.
     */
    void signalNewRequest();

    <T> EnvironmentRequestCache<T> createRequestCache(String id, int tryExpireSecondsAfterAccess);

    <T> EnvironmentRequestCache<T> createRequestCache(String id);
}
