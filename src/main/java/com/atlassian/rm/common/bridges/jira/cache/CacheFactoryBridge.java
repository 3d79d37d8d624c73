package com.atlassian.rm.common.bridges.jira.cache;

/**
 * Creates caches whose values live for one request (one operation scope).
 */
public interface CacheFactoryBridge
{
    /**
     * Starts a new request on the calling thread; values cached for the previous one are no longer seen.
     */
    void signalNewRequest();

    <T> RequestCacheBridge<T> createRequestCache(String id, int expireSecondsAfterAccess);

    <T> RequestCacheBridge<T> createRequestCache(String id);
}
