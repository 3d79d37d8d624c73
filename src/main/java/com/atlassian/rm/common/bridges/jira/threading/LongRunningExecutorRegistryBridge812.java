/*
 * Holds long-running task providers keyed by each provider's own key; the executor service in this
 * package reads the map to turn a key and payload into a task, so a provider must be registered
 * before tasks for its key are executed.
 */
package com.atlassian.rm.common.bridges.jira.threading;

import com.atlassian.annotations.tenancy.TenancyScope;
import com.atlassian.annotations.tenancy.TenantAware;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.collect.Maps;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.threading.LongRunningExecutorRegistryBridge812")
@SupportedVersions(all = true)
class LongRunningExecutorRegistryBridge812 implements LongRunningExecutorRegistryBridge
{
    private final Log LOGGER = Log.with(LongRunningExecutorRegistryBridge812.class);

    @TenantAware(value = TenancyScope.SUPPRESS, comment = "bridge will not be available in vertigo land")
    private Map<String, LongRunningTaskProvider> longRunningTaskProviders = Maps.newHashMap();

    public LongRunningExecutorRegistryBridge812()
    {
    }

    @Override
    public void register(LongRunningTaskProvider longRunningTaskProvider)
    {
        LOGGER.debug("Registering longRunningTaskProvider '%s' in Bridge63.", longRunningTaskProvider.getKey());

        // Registering a second provider under an existing key replaces the first one.
        longRunningTaskProviders.put(longRunningTaskProvider.getKey(), longRunningTaskProvider);
    }

    Map<String, LongRunningTaskProvider> getLongRunningTaskProviders()
    {
        // Returns the live map rather than a copy, so registrations made later are visible to the
        // service.
        return longRunningTaskProviders;
    }
}
