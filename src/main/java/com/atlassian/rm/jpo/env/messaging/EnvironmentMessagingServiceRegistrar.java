package com.atlassian.rm.jpo.env.messaging;

/**
 * Opens message channels between the nodes of a cluster.
 */
public interface EnvironmentMessagingServiceRegistrar
{
    <T> EnvironmentMessagingService<T> register(String channel, EnvironmentMessageTranslator<T> translator);
}
