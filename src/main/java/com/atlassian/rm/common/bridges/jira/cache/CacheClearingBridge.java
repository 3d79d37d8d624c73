package com.atlassian.rm.common.bridges.jira.cache;

/**
 * Clears the host's caches that live for one request.
 */
public interface CacheClearingBridge
{
    /**
     * May throw any exception, so callers must handle or declare Exception.
     */
    void clearRequestCaches() throws Exception;
}
