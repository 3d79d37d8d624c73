/*
 * Runs the provisioning tasks it was last given, in list order, whenever
 * tryTriggerProvisioningTasks is called. It carries the same feature key as the Vertigo
 * provisioning bridge, but as an unless.
 */
package com.atlassian.rm.common.bridges.jira.lifecycle;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.RequiredFeatures;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.stereotype.Component;

@Component (value = "com.atlassian.rm.common.bridges.jira.lifecycle.PluginProvisioningTaskServiceBridge63")
@SupportedVersions (all = true)
@RequiredFeatures(unless = "com.atlassian.rm.portfolio.vertigo.Provisioning")
class PluginProvisioningTaskServiceBridge63 implements PluginProvisioningTaskServiceBridge
{
    private static final Log LOGGER = Log.with(PluginProvisioningTaskServiceBridge63.class);

    // Starts empty, so a trigger before setProvisioningTasks does nothing. The setter replaces the
    // list reference, and a null list would make the next trigger throw.
    private List<ProvisioningTask> tasks = Lists.newArrayList();

    @Override
    public void tryTriggerProvisioningTasks()
    {
        LOGGER.debug("triggered provisioning task execution");
        for (final ProvisioningTask task : tasks)
        {
            // Each task has its own try, so an exception is logged and the loop moves on to the
            // next task; every call reruns the full list.
            try
            {
                LOGGER.debug("Executing provisioning task '%s'...", task.getDisplayName());
                task.execute();
                LOGGER.info("provisioning task '%s' finished.", task.getDisplayName());
            }
            catch (final Exception ex)
            {
                LOGGER.error("Unexpected error during task '%s'.", task.getDisplayName());
                LOGGER.exception(ex, Log.LogLevel.ERROR);
            }
        }
    }

    @Override
    public void setProvisioningTasks(final List<ProvisioningTask> provisioningTasks)
    {
        tasks = provisioningTasks;
    }
}
