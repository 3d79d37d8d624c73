// Stand-in for the issue tracker's API: prepares and cleans up the host's per-thread state around work.
package com.atlassian.jira.util.thread;

import com.atlassian.jira.cache.request.RequestCacheController;

public final class JiraThreadLocalUtils
{
    private JiraThreadLocalUtils()
    {
    }

    /**
     * The work, run so that the request caches it leaves on its thread are cleared after it, however it ends.
     */
    public static Runnable wrap(final Runnable runnable)
    {
        return () ->
        {
            try
            {
                runnable.run();
            }
            finally
            {
                RequestCacheController.clearAll();
            }
        };
    }
}
