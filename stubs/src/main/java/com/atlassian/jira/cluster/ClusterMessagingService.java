// Stand-in for the issue tracker's API: messages between the nodes of a cluster, by channel.
package com.atlassian.jira.cluster;

public interface ClusterMessagingService
{
    void registerListener(String channel, ClusterMessageConsumer consumer);

    /**
     * Sends the message to the consumers of the channel on every other node.
     */
    void sendRemote(String channel, String message);
}
