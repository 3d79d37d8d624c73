// Stand-in host: a cluster of one node, so a message sent to the other nodes reaches no consumer.
package standin.host.jira;

import com.atlassian.jira.cluster.ClusterMessageConsumer;
import com.atlassian.jira.cluster.ClusterMessagingService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

@Component
public class StandinClusterMessagingService implements ClusterMessagingService
{
    private final Map<String, List<ClusterMessageConsumer>> consumers = new ConcurrentHashMap<String, List<ClusterMessageConsumer>>();

    @Override
    public void registerListener(final String channel, final ClusterMessageConsumer consumer)
    {
        consumers.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<ClusterMessageConsumer>()).add(consumer);
    }

    @Override
    public void sendRemote(final String channel, final String message)
    {
        // the only node is this one: the consumers registered here are not remote, so none receives it
    }
}
