/*
 * Sends typed messages over a Jira cluster channel and delivers them to consumers registered on
 * this node. Outgoing messages are translated to a string and sent remotely, then handed to local
 * consumers under the loopback sender id. Incoming strings arrive through notifyListeners, are
 * translated back to T and go through the same delivery loop. When vertigoMode is true, every
 * method returns at once, so nothing is registered, sent or delivered.
 */
package com.atlassian.rm.jpo.env.messaging;

import com.atlassian.jira.cluster.ClusterMessagingService;
import com.google.common.collect.Lists;

import java.util.List;

class JiraMessagingService<T> implements EnvironmentMessagingService<T>
{
    /**
     * Sender id given to local consumers for messages this node sent itself, in place of a cluster
     * node id.
     */
    private static final String CLUSTER_LOOPBACK_IDENTIFIER = "ORIGIN_LOOPBACK";

    private final String channel;

    private final EnvironmentMessageTranslator<T> translator;

    private final ClusterMessagingService messagingService;

    private final boolean vertigoMode;

    /**
     * Plain ArrayList with no locking; consumers are called in the order they were added, and a
     * listener added twice gets each message twice.
     */
    private final List<EnvironmentMessageConsumer<T>> listeners;

    JiraMessagingService(final String channel,
            final EnvironmentMessageTranslator<T> translator, final ClusterMessagingService messagingService,
            final boolean vertigoMode)
    {
        this.channel = channel;
        this.translator = translator;
        this.messagingService = messagingService;
        this.vertigoMode = vertigoMode;
        this.listeners = Lists.newArrayList();
    }

    @Override
    public void registerListener(final EnvironmentMessageConsumer<T> listener)
    {
        if (vertigoMode)
        {
            return;
        }
        listeners.add(listener);
    }

    @Override
    public void message(final T message) throws Exception
    {
        if (vertigoMode)
        {
            return;
        }
        // Translation runs before sending, so if it throws, nothing is sent and no local consumer
        // is called.
        String translatedMessage = translator.translate(message);
        messagingService.sendRemote(channel, translatedMessage);

        // Notify listeners in *this* JVM because we're not going to receive them through the broker.
        notifyInternal(message, CLUSTER_LOOPBACK_IDENTIFIER);
    }

    @Override
    public void notifyListeners(final String message, final String senderId) throws Exception
    {
        if (vertigoMode)
        {
            return;
        }
        T translatedMessage = translator.translate(message);
        notifyInternal(translatedMessage, senderId);
    }

    private void notifyInternal(final T message, final String senderId) throws Exception
    {
        if (vertigoMode)
        {
            return;
        }
        // If a consumer throws, the loop stops, later consumers miss that message and the
        // exception reaches the caller.
        for (EnvironmentMessageConsumer<T> consumer : listeners)
        {
            consumer.receive(message, senderId);
        }
    }
}
