/*
 * Turns a registered key and payload into a task through the registry, then runs it on a shared
 * pool of ten threads, submitting through the thread service. Plain execute calls start the task
 * and keep nothing, while executeWithProgress stores the task's future and a progress holder under
 * a random id in an expiring cache. poll looks that id up and wraps the stored data as a task
 * state, so progress queries depend on the cache still holding the entry.
 */
package com.atlassian.rm.common.bridges.jira.threading;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.base.Optional;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.threading.LongRunningExecutorServiceBridge812")
@SupportedVersions(all = true)
class LongRunningExecutorServiceBridge812 implements LongRunningExecutorServiceBridge
{
    /**
     * At most ten tasks run at once across all callers; further submissions wait in the pool's
     * queue.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(10);

    private final LongRunningExecutorRegistryBridge812 executorRegistry;

    private final JiraSafeThreadService jiraSafeThreadService;

    /**
     * Entries vanish five minutes after their last put or lookup; each poll counts as a lookup and
     * resets the timer, so a task polled every minute stays visible while one left unpolled for
     * five minutes reads as absent.
     */
    private final Cache<String, LongRunningTaskData> taskCache = CacheBuilder.newBuilder()
        .expireAfterAccess(5, TimeUnit.MINUTES)
        .build();

    /**
     * Used when the caller supplies no callback, so heartbeat and progress reports from the task
     * go nowhere.
     */
    static LongRunningTaskCallback dummyCallback = new LongRunningTaskCallback()
    {
        @Override
        public void heartbeat()
        {
        }

        @Override
        public void progress(long progressAsPercent)
        {
        }
    };

    @Autowired
    public LongRunningExecutorServiceBridge812(LongRunningExecutorRegistryBridge812 executorRegistry,
                                               JiraSafeThreadService jiraSafeThreadService)
    {
        this.executorRegistry = executorRegistry;
        this.jiraSafeThreadService = jiraSafeThreadService;
    }

    @Override
    public void execute(String key, String payload) throws Exception
    {
        execute(key, payload, dummyCallback);
    }

    @Override
    public void execute(String key, String payload, LongRunningTaskCallback callback) throws Exception
    {
        LongRunningTask task = getTask(key, payload);

        // Returns once the task is submitted; the future is dropped, so the caller cannot wait on
        // the task or inspect its result.
        execute(task, callback);
    }

    @Override
    public String executeWithProgress(String key, String payload) throws Exception
    {
        final LongRunningTask task = getTask(key, payload);


        final String taskId = UUID.randomUUID().toString();
        final LongRunningTaskProgress state = new LongRunningTaskProgress();

        final Future<String> future = execute(task, new LongRunningTaskCallback()
        {
            @Override
            public void heartbeat()
            {
            }

            @Override
            public void progress(long progressAsPercent)
            {
                // Only progress is recorded, into the holder that is cached next to the future;
                // heartbeats are ignored.
                state.setProgressInPercent(progressAsPercent);
            }
        });

        taskCache.put(taskId, new LongRunningTaskData(future, state));

        return taskId;
    }

    @Override
    public Optional<LongRunningTaskState> poll(String taskId) throws Exception
    {
        final LongRunningTaskData taskData = taskCache.getIfPresent(taskId);

        if (taskData == null)
        {
            return Optional.absent();
        }
        else
        {
            return Optional.of((LongRunningTaskState) new LocalThreadPoolLongRunningTaskState(taskData));
        }
    }

    private Future<String> execute(final LongRunningTask task, final LongRunningTaskCallback callback)
    {
        return jiraSafeThreadService.execute(executorService, () -> task.run(callback));
    }

    private LongRunningTask getTask(String key, String payload) throws Exception {
        Map<String, LongRunningTaskProvider> longRunningTaskProviders = executorRegistry.getLongRunningTaskProviders();

        if (!longRunningTaskProviders.containsKey(key))
        {
            // Unknown keys fail here before anything is submitted; the lookup is an exact match on
            // the key.
            throw new UnregisteredLongRunningTaskProviderException("There is no LongRunningTaskProvider registered for the key" +
                " = " + key);
        }

        LongRunningTaskProvider longRunningTaskProvider = longRunningTaskProviders.get(key);

        return longRunningTaskProvider.getLongRunningTask(payload);
    }
}
