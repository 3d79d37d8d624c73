/*
 * Queues work for a long-running task by adding a message with the given key and payload. A runner
 * registered under the same key by the registry bridge then picks the message up. The queue
 * service is fetched through ComponentAccessor when the bean is constructed, not injected.
 */
package com.atlassian.rm.common.bridges.jira.threading;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.messagequeue.Message;
import com.atlassian.messagequeue.MessageRunnerKey;
import com.atlassian.messagequeue.MessageRunnerService;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.threading.LongRunningExecutorServiceBridgeCloud")
@SupportedVersions (all = true)
class LongRunningExecutorServiceBridgeCloud implements LongRunningExecutorServiceBridge
{
    private final MessageRunnerService messageRunnerService;
    
    public LongRunningExecutorServiceBridgeCloud()
    {
        this.messageRunnerService = (MessageRunnerService) ComponentAccessor
            .getComponent(MessageRunnerService.class);
    }

    @Override
    public void execute(final String key, final String payload) throws Exception
    {
        messageRunnerService.addMessage(Message.create(MessageRunnerKey.of(key), payload));
    }
}
