/*
 * Runs provisioning tasks once the tenanted platform reports that it is initialised, instead of on
 * an outside trigger. The bean registers itself as a listener with the registrar after
 * construction and unregisters before destruction. In between, platformInitialised runs the tasks
 * last passed to setProvisioningTasks in list order, and tryTriggerProvisioningTasks only logs.
 * Tasks therefore need to be set before the event arrives, or the empty default list runs nothing.
 */
package com.atlassian.rm.common.bridges.jira.lifecycle;

import cloud.atlassian.provisioning.TenantedEventRegistrar;
import cloud.atlassian.provisioning.TenantedPlatformInitialisedEvent;
import cloud.atlassian.provisioning.TenantedPlatformInitialisedListener;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.RequiredFeatures;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.jira.launch.PluginKeyProvider;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component (value = "com.atlassian.rm.common.bridges.jira.lifecycle.PluginProvisioningTaskServiceBridgeVertigo")
@SupportedVersions (all = true)
@RequiredFeatures("com.atlassian.rm.portfolio.vertigo.Provisioning")
class PluginProvisioningTaskServiceBridgeVertigo implements PluginProvisioningTaskServiceBridge, TenantedPlatformInitialisedListener
{
    private static final Log LOGGER = Log.with(PluginProvisioningTaskServiceBridgeVertigo.class);

    // Passed as-is as the listener's weight when registering.
    private static final int WEIGHT = 1;

    private final PluginKeyProvider pluginKeyProvider;
    private final TenantedEventRegistrar tenantedEventRegistrar;

    private List<ProvisioningTask> tasks = Collections.emptyList();

    @Autowired
    PluginProvisioningTaskServiceBridgeVertigo(final PluginKeyProvider pluginKeyProvider,
                                               final TenantedEventRegistrar tenantedEventRegistrar)
    {
        this.pluginKeyProvider = pluginKeyProvider;
        this.tenantedEventRegistrar = tenantedEventRegistrar;
    }

    @PostConstruct
    public void postConstruct()
    {
        LOGGER.info("register platform listener");
        // Registering passes this bean as the listener, so platformInitialised is called on it.
        tenantedEventRegistrar.registerPlatformInitialisedListener(this, WEIGHT);
    }

    @PreDestroy
    public void preDestroy()
    {
        LOGGER.info("unregister platform listener");
        tenantedEventRegistrar.unregisterPlatformInitialisedListener(this);
    }

    @Override
    public Map<String, String> platformInitialised(final TenantedPlatformInitialisedEvent event)
    {
        LOGGER.info("Got 'platform initialized' event - time to get started!");
        LOGGER.info("Launching %s", pluginKeyProvider.getDisplayName());
        // Every task is wrapped in its own try, so one failure is logged with its stack trace and
        // the rest still run.
        tasks.stream().forEach(task ->
        {
            try
            {
                LOGGER.info("Executing launch task '%s'...", task.getDisplayName());
                task.execute();
                LOGGER.info("Launch task '%s' finished.", task.getDisplayName());
            }
            catch (final Exception ex)
            {
                LOGGER.error("Unexpected error during launch of task '%s'.", task.getDisplayName());
                LOGGER.exception(ex, Log.LogLevel.ERROR);
            }
        });
        // Reached whatever the task outcomes, since failures are caught inside the loop.
        LOGGER.info("%s launched successfully.", pluginKeyProvider.getDisplayName());
        // Returns no entries to the event mechanism.
        return Collections.emptyMap();
    }

    @Override
    public void tryTriggerProvisioningTasks()
    {
        // Tasks run only from platformInitialised, so calls from outside are a no-op here.
        LOGGER.debug("ignore external trigger");
    }

    @Override
    public void setProvisioningTasks(final List<ProvisioningTask> provisioningTasks)
    {
        tasks = provisioningTasks;
    }
}
