/*
 * Adapts each plugin-side task provider to the bridge's provider interface and registers it with
 * the bridge proxy, all inside the constructor, so registration happens once when the component is
 * built. Each adapter takes its key from the provider's identifier and forwards its progress
 * support. The task it hands out calls the plugin provider only when the bridge runs it. A
 * bridge-side callback is relayed to the plugin task through a plugin-side callback. Failures
 * while creating or running the task are logged with the payload and rethrown unchanged.
 */
package com.atlassian.rm.jpo.env.threading;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.jira.threading.LongRunningExecutorRegistryBridgeProxy;
import com.atlassian.rm.common.bridges.jira.threading.LongRunningTask;
import com.atlassian.rm.common.bridges.jira.threading.LongRunningTaskProvider;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.env.threading.JiraLongRunningExecutorRegistry")
class JiraLongRunningExecutorRegistry implements LongRunningExecutorRegistry
{
    private static final Log LOGGER = Log.with(JiraLongRunningExecutorRegistry.class);

    @Autowired
    public JiraLongRunningExecutorRegistry(
            final LongRunningExecutorRegistryBridgeProxy registryBridgeProxy,
            final List<TranslatedLongRunningTaskProvider> longRunningTaskProviders)
    {
        // Every injected provider gets its own adapter, and an empty list registers nothing.
        for (final TranslatedLongRunningTaskProvider longRunningTaskProvider : longRunningTaskProviders)
        {
            registryBridgeProxy.register(new LongRunningTaskProvider()
            {
                @Override
                public String getKey()
                {
                    return longRunningTaskProvider.getIdentifier().getKey();
                }

                @Override
                public boolean supportsProgress()
                {
                    return longRunningTaskProvider.supportsProgress();
                }

                @Override
                public LongRunningTask getLongRunningTask(final String payload) throws Exception
                {
                    // Returns a lambda that defers the call to the plugin provider until the
                    // bridge runs the task. An exception from that provider's getLongRunningTask
                    // therefore surfaces at run time inside the try below, not from this method.
                    return callback ->
                    {
                        try
                        {
                            return longRunningTaskProvider.getLongRunningTask(payload)
                                .run(new LongRunningTaskCallback()
                                {
                                    @Override
                                    public void heartbeat()
                                    {
                                        callback.heartbeat();
                                    }

                                    @Override
                                    public void progress(final long progressInPercent)
                                    {
                                        callback.progress(progressInPercent);
                                    }
                                });
                        }
                        catch (Exception e)
                        {
                            // The payload is logged to identify which task failed. The same
                            // exception is then rethrown so the bridge still records the failure.
                            LOGGER.errorDebug(e, "Error executing long running task '%s'.", payload);
                            throw e;
                        }
                    };
                }
            });
        }
    }
}
