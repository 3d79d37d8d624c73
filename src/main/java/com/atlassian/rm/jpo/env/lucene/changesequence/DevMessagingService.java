/*
 * Delivers messages within the same process. message hands each value synchronously to every
 * registered consumer in registration order, and labels the sender as a single development node.
 */
package com.atlassian.rm.jpo.env.lucene.changesequence;

import com.atlassian.rm.jpo.env.messaging.EnvironmentMessageConsumer;
import com.atlassian.rm.jpo.env.messaging.EnvironmentMessagingService;
import com.google.common.collect.Lists;

import java.util.List;

public class DevMessagingService<T> implements EnvironmentMessagingService<T>
{
    private final List<EnvironmentMessageConsumer<T>> listeners;

    DevMessagingService()
    {
        this.listeners = Lists.newArrayList();
    }

    @Override
    public void registerListener(final EnvironmentMessageConsumer<T> listener)
    {
        this.listeners.add(listener);
    }

    @Override
    public void message(final T message) throws Exception
    {
        for (EnvironmentMessageConsumer<T> consumer : listeners)
        {
            // An exception from one consumer ends the loop, so consumers registered after it never
            // receive that message.
            consumer.receive(message, "DEV_SERVER_SINGLE_NODE");
        }
    }
}
