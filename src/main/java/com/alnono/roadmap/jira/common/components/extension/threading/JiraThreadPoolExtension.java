package com.alnono.roadmap.jira.common.components.extension.threading;

import com.alnono.roadmap.common.extensions.threading.ThreadPoolExtension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PreDestroy;

import org.springframework.stereotype.Component;

/**
 * A fixed pool of threads for each name, made at its first use and shut down with the plug-in.
 */
@Component
public class JiraThreadPoolExtension implements ThreadPoolExtension
{
    private final Map<String, ExecutorService> pools = new ConcurrentHashMap<String, ExecutorService>();

    @Override
    public ExecutorService executorService(final String name, final int size)
    {
        // The concurrent map creates at most one pool per name, even when first calls race. Later
        // calls get that pool and ignore the size they pass. A size below 1 makes the executor
        // factory throw, and nothing is stored.
        return pools.computeIfAbsent(name, key -> Executors.newFixedThreadPool(size));
    }

    @PreDestroy
    public void shutdown()
    {
        for (final ExecutorService pool : pools.values())
        {
            // Stops new tasks while queued and running ones still finish. This call does not wait
            // for them.
            pool.shutdown();
        }
    }
}
