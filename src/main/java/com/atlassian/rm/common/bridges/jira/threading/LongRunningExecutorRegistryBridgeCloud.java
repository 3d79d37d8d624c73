/*
 * Registers a message runner under each long-running task provider's key, so queued messages with
 * that key become tasks and run. The payload of each message goes to the provider, which builds
 * the task from it. Errors from building or running the task are logged and not rethrown.
 */
package com.atlassian.rm.common.bridges.jira.threading;

import com.atlassian.messagequeue.MessageRunnerKey;
import com.atlassian.messagequeue.registry.MessageContext;
import com.atlassian.messagequeue.registry.MessageRunnerRegistryService;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.threading.LongRunningExecutorRegistryBridgeCloud")
@SupportedVersions (all = true)
class LongRunningExecutorRegistryBridgeCloud implements LongRunningExecutorRegistryBridge
{
    private static final Log LOGGER = Log.with(LongRunningExecutorRegistryBridgeCloud.class);
    private final MessageRunnerRegistryService messageRunnerRegistryService;

    @Autowired
    public LongRunningExecutorRegistryBridgeCloud(final MessageRunnerRegistryService messageRunnerRegistryService)
    {
        this.messageRunnerRegistryService = messageRunnerRegistryService;
    }

    @Override
    public void register(final LongRunningTaskProvider longRunningTaskProvider)
    {
        // The provider's key is used twice, here for the log and below as the runner key, which
        // must match the key used when messages are queued.
        LOGGER.debug("Registering longRunningTaskProvider '%s' in BridgeVertigo.", longRunningTaskProvider.getKey());
        messageRunnerRegistryService.registerMessageRunner(MessageRunnerKey.of(longRunningTaskProvider.getKey()), (MessageContext messageContext) -> {
            // An absent payload reaches the provider as null.
            final String payload = messageContext.getPayload().orElse(null);
            // The message is acknowledged before the task is built or run, so a failure below only
            // produces a log entry and leaves the acknowledgment as it is.
            messageContext.acknowledge();
            try
            {
                LongRunningTask task = longRunningTaskProvider.getLongRunningTask(payload);
                // The task is given a callback that does nothing.
                task.run(() -> {});
            }
            catch (Exception e)
            {
                LOGGER.errorDebug(e,"Async message '%s' could not be processed.", payload);
            }
        });
    }
}
