/*
 * Runs the plugin's provisioning tasks one after another when triggered, and is a Spring component
 * marked as supported on all versions. The task list is replaced as a whole by the setter and read
 * on each trigger. An exception from one task is logged and the loop moves on to the next task.
 */
package com.atlassian.rm.common.bridges.jira.lifecycle;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.lifecycle.PluginProvisioningTaskServiceBridge812")
@SupportedVersions (all = true)
class PluginProvisioningTaskServiceBridge812 implements PluginProvisioningTaskServiceBridge
{
    private static final Log LOGGER = Log.with(PluginProvisioningTaskServiceBridge812.class);
    // Starts as an empty list, so a trigger before the setter runs does nothing.
    private List<ProvisioningTask> tasks = Lists.newArrayList();

    @Override
    public void tryTriggerProvisioningTasks()
    {
        LOGGER.debug("triggered provisioning task execution");
        for (ProvisioningTask task : tasks)
        {
            try
            {
                LOGGER.debug("Executing provisioning task '%s'...", task.getDisplayName());
                task.execute();
                LOGGER.info("provisioning task '%s' finished.", task.getDisplayName());
            }
            catch (Exception ex)
            {
                LOGGER.error("Unexpected error during task '%s'.", task.getDisplayName());
                LOGGER.exception(ex, Log.LogLevel.ERROR);
            }
        }
    }

    @Override
    public void setProvisioningTasks(List<ProvisioningTask> tasks)
    {
        // Stores the caller's list itself, not a copy, so later changes to that list show up in
        // the next run.
        this.tasks = tasks;
    }
}
