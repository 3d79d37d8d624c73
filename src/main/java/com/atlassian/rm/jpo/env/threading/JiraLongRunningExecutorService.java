/*
 * Forwards task execution and polling to the executor that the bridge proxy returns on each call,
 * translating results and errors into this package's types. All three methods share one error
 * rule: the bridge's unregistered-provider exception is replaced by this package's exception of
 * the same simple name, and every other exception propagates unchanged. execute returns nothing,
 * and executeWithProgress returns the bridge's string as is. poll turns the bridge's task state
 * into a LongRunningExecutionState, or absent when the bridge has none.
 */
package com.atlassian.rm.jpo.env.threading;

import com.atlassian.rm.common.bridges.jira.threading.LongRunningExecutorServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.threading.LongRunningTaskState;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.env.threading.JiraLongRunningExecutorService")
class JiraLongRunningExecutorService implements LongRunningExecutorService
{
    // The proxy is stored rather than the executor. get() runs on every request, so each call uses
    // whatever executor the proxy supplies at that moment.
    private final LongRunningExecutorServiceBridgeProxy longRunningExecutorServiceBridgeProxy;

    @Autowired
    public JiraLongRunningExecutorService(
            final LongRunningExecutorServiceBridgeProxy longRunningExecutorServiceBridgeProxy)
    {
        this.longRunningExecutorServiceBridgeProxy = longRunningExecutorServiceBridgeProxy;
    }

    @Override
    public void execute(final String key, final String payload) throws Exception
    {
        try
        {
            longRunningExecutorServiceBridgeProxy.get().execute(key, payload);
        }
        catch (final Exception e)
        {
            // Fully qualified names tell the bridge's exception apart from this package's one with
            // the same simple name. The replacement is built with no arguments, so the original
            // message and cause are not carried over.
            if (e instanceof com.atlassian.rm.common.bridges.jira.threading.UnregisteredLongRunningTaskProviderException)
            {
                throw new com.atlassian.rm.jpo.env.threading.UnregisteredLongRunningTaskProviderException();
            }
            else
            {
                // Rethrowing the caught Exception compiles because the method declares throws
                // Exception.
                throw e;
            }
        }
    }

    @Override
    public String executeWithProgress(final String key, final String payload) throws Exception
    {
        try
        {
            // Same translation rule as execute, with the bridge's returned string passed back
            // unchanged.
            return longRunningExecutorServiceBridgeProxy.get().executeWithProgress(key, payload);
        }
        catch (final Exception e)
        {
            if (e instanceof com.atlassian.rm.common.bridges.jira.threading.UnregisteredLongRunningTaskProviderException)
            {
                throw new com.atlassian.rm.jpo.env.threading.UnregisteredLongRunningTaskProviderException();
            }
            else
            {
                throw e;
            }
        }
    }

    @Override
    public Optional<LongRunningExecutionState> poll(final String taskId) throws Exception
    {
        try
        {
            final Optional<LongRunningTaskState> environmentStateOptional =
                    longRunningExecutorServiceBridgeProxy.get().poll(taskId);
            // An absent bridge state becomes an absent result rather than an exception.
            if (!environmentStateOptional.isPresent())
            {
                return Optional.absent();
            }

            final LongRunningTaskState environmentState = environmentStateOptional.get();
            // The explicit type witness makes the result Optional<LongRunningExecutionState>
            // rather than an Optional of the anonymous class. The wrapper delegates each getter to
            // the bridge state on every call, so it reports whatever that object returns then, not
            // a copy made here.
            return Optional.<LongRunningExecutionState>of(new LongRunningExecutionState()
            {
                @Override
                public long getProgressInPercent()
                {
                    return environmentState.getProgressInPercent();
                }

                @Override
                public boolean isDone()
                {
                    return environmentState.isDone();
                }

                @Override
                public boolean hasError()
                {
                    return environmentState.hasError();
                }

                @Override
                public Optional<String> getResult()
                {
                    return environmentState.getResult();
                }

                @Override
                public Optional<Throwable> getException()
                {
                    return environmentState.getException();
                }
            });
        }
        catch (final Exception e)
        {
            // Same translation as in execute, so a poll for a task of an unregistered provider
            // raises this package's exception.
            if (e instanceof com.atlassian.rm.common.bridges.jira.threading.UnregisteredLongRunningTaskProviderException)
            {
                throw new com.atlassian.rm.jpo.env.threading.UnregisteredLongRunningTaskProviderException();
            }
            else
            {
                throw e;
            }
        }
    }
}
