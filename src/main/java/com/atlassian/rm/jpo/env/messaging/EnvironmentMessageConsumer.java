package com.atlassian.rm.jpo.env.messaging;

/**
 * Receives the messages of one channel, with the id of the node that sent them.
 */
public interface EnvironmentMessageConsumer<T>
{
    /**
     * senderId names the node that sent the message, which may be this node itself.
     */
    void receive(T message, String senderId) throws Exception;
}
