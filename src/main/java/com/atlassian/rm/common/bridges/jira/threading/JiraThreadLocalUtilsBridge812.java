/*
 * Runs a task on a new thread prepared by the host's thread-local wrapper and blocks until it
 * finishes, giving callers synchronous execution inside the host's per-thread context.
 */
package com.atlassian.rm.common.bridges.jira.threading;

import com.atlassian.jira.util.thread.JiraThreadLocalUtils;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.threading.JiraThreadLocalUtilsBridge812")
@SupportedVersions(all = true)
public class JiraThreadLocalUtilsBridge812 implements JiraThreadLocalUtilsBridge
{

    private final static Logger LOGGER = Logger.getLogger(JiraThreadLocalUtilsBridge812.class);

    @Override
    public void run(Runnable runnable) throws InterruptedException
    {
        runnable = wrap(runnable);

        Thread thread = new Thread(runnable);
        thread.start();
        // Joining makes run synchronous; the caller only ever sees InterruptedException from here,
        // because task exceptions stay on the worker thread.
        thread.join();
    }

    private Runnable wrap(final Runnable runnable)
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    JiraThreadLocalUtils.wrap(runnable).run();
                }
                catch (Exception e)
                {
                    // Logged and swallowed, so a failing task still lets join return normally.
                    LOGGER.error(e.getMessage(), e);
                }
            }
        };
    }
}
