// Stand-in for the issue tracker's API: receives the messages other nodes of the cluster send on a channel.
package com.atlassian.jira.cluster;

public interface ClusterMessageConsumer
{
    void receive(String channel, String message, String senderId);
}
