/*
 * Creates one messaging service per channel and routes incoming cluster messages to it. register
 * reads vertigo mode from the Jira properties. Outside that mode, it registers a cluster consumer
 * for the channel and stores the new service in channelMap. That consumer later looks up the
 * service by channel and passes the raw string to notifyListeners. In vertigo mode, the returned
 * service does nothing, and no cluster listener or map entry is created.
 */
package com.atlassian.rm.jpo.env.messaging;

import com.atlassian.jira.cluster.ClusterMessageConsumer;
import com.atlassian.jira.cluster.ClusterMessagingService;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.jira.properties.JiraPropertiesBridgeProxy;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component (value = "com.atlassian.rm.jpo.env.messaging.JiraMessagingServiceRegistrar")
public class JiraMessagingServiceRegistrar implements EnvironmentMessagingServiceRegistrar
{
    private static final Log LOGGER = Log.with(JiraMessagingServiceRegistrar.class);

    private final ClusterMessagingService clusterMessagingService;

    private final JiraPropertiesBridgeProxy jiraPropertiesBridgeProxy;

    // Keyed by channel name; registering a channel again replaces the stored service, so every
    // consumer registered for that channel forwards to the newest one only.
    private final Map<String, JiraMessagingService<?>> channelMap;

    // Only written here; it keeps references to the consumers handed to the cluster service.
    private final List<ClusterMessageConsumer> registeredConsumers;

    @Autowired
    JiraMessagingServiceRegistrar(final ClusterMessagingService clusterMessagingService,
            final JiraPropertiesBridgeProxy jiraPropertiesBridgeProxy)
    {
        this.clusterMessagingService = clusterMessagingService;
        this.jiraPropertiesBridgeProxy = jiraPropertiesBridgeProxy;
        this.channelMap = Maps.newHashMap();
        this.registeredConsumers = Lists.newArrayList();
    }

    @Override
    public <T> EnvironmentMessagingService<T> register(final String channel,
            final EnvironmentMessageTranslator<T> translator)
    {
        // Read once per registration, so a later change in mode does not affect services already
        // created.
        boolean vertigoMode = jiraPropertiesBridgeProxy.get().isInVertigoMode();
        if (!vertigoMode)
        {
            // The consumer is registered before the service is put into channelMap; a message
            // arriving in between finds no entry and is dropped by the null check in receive.
            ClusterMessageConsumer consumer = new JiraMessagingServiceConsumer();
            clusterMessagingService.registerListener(channel, consumer);
            registeredConsumers.add(consumer);
        }

        JiraMessagingService<T> service = new JiraMessagingService<T>(channel, translator,
                clusterMessagingService, vertigoMode);

        if (!vertigoMode)
        {
            channelMap.put(channel, service);
        }
        return service;
    }

    private class JiraMessagingServiceConsumer implements ClusterMessageConsumer
    {
        @Override
        public void receive(final String channel, final String message, final String senderId)
        {
            // The channel comes from the call rather than from the consumer, so the same lookup
            // serves whichever channel the consumer was registered for.
            JiraMessagingService<?> service = channelMap.get(channel);
            if (service != null)
            {
                try
                {
                    service.notifyListeners(message, senderId);
                }
                catch (Exception e)
                {
                    // Failures from translation or any listener are logged and go no further than
                    // this method; listeners after the failing one miss that message.
                    LOGGER.error("Failed to handle message.");
                    LOGGER.exception(e);
                }
            }
        }
    }
}
