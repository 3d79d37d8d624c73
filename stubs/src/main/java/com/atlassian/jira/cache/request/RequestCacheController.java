// Stand-in for the issue tracker's API: the caches that live for one request.
package com.atlassian.jira.cache.request;

/**
 * The stand-in host's services read its database on every call and keep no request caches, so clearing them
 * leaves nothing behind to clear.
 */
public final class RequestCacheController
{
    private RequestCacheController()
    {
    }

    public static void clearAll()
    {
    }
}
