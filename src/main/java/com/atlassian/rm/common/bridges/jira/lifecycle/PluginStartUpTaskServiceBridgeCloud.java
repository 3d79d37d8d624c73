/*
 * Runs the start-up tasks last passed to setPluginStartUpTasks, in list order, each time
 * triggerPluginStartUpTasks is called. Unlike the lifecycle bridges beside it, it carries no
 * RequiredFeatures condition.
 */
package com.atlassian.rm.common.bridges.jira.lifecycle;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component (value = "com.atlassian.rm.common.bridges.jira.lifecycle.PluginStartUpTaskServiceBridgeCloud")
@SupportedVersions (all = true)
class PluginStartUpTaskServiceBridgeCloud implements PluginStartUpTaskServiceBridge
{
    private static final Log LOGGER = Log.with(PluginStartUpTaskServiceBridgeCloud.class);

    // The empty default makes a trigger before the setter a no-op.
    private List<PluginStartUpTask> pluginStartUpTasks = Collections.emptyList();

    @Override
    public void triggerPluginStartUpTasks()
    {
        LOGGER.debug("triggered start up task execution");
        for (final PluginStartUpTask task : pluginStartUpTasks)
        {
            // A failing task is logged with its stack trace and skipped, so later tasks still run.
            try
            {
                LOGGER.debug("Executing start up task '%s'...", task.getDisplayName());
                task.execute();
                LOGGER.info("start up task '%s' finished.", task.getDisplayName());
            } catch (final Exception ex)
            {
                LOGGER.error("Unexpected error during task '%s'.", task.getDisplayName());
                LOGGER.exception(ex, Log.LogLevel.ERROR);
            }
        }
    }

    @Override
    public void setPluginStartUpTasks(final List<PluginStartUpTask> pluginStartUpTasks)
    {
        // Stores the given list itself, which is read on the next trigger.
        this.pluginStartUpTasks = pluginStartUpTasks;
    }
}
