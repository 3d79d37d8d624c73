package com.atlassian.rm.jpo.env.messaging;

/**
 * One channel between the nodes of a cluster; a message reaches the listeners of every node,
 * this one included.
 */
public interface EnvironmentMessagingService<T>
{
    /**
     * Listeners only receive messages of this service's channel.
     */
    void registerListener(EnvironmentMessageConsumer<T> listener);

    void message(T message) throws Exception;

    /**
     * Hands a message that another node sent to this node's listeners. A service that serves a
     * single node receives no such messages.
     */
    default void notifyListeners(String message, String senderId) throws Exception
    {
        // Single-node services keep this default, so calling it on them always throws.
        throw new UnsupportedOperationException("This messaging service receives no messages from other nodes.");
    }
}
