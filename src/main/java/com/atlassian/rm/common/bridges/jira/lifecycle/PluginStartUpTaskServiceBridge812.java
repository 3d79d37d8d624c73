/*
 * Runs the plugin's start-up tasks in list order when triggered. The list comes from the setter
 * and is read fresh on each trigger. An exception from one task is logged with its display name
 * and does not stop the tasks after it.
 */
package com.atlassian.rm.common.bridges.jira.lifecycle;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.lifecycle.PluginStartUpTaskServiceBridge812")
@SupportedVersions (all = true)
class PluginStartUpTaskServiceBridge812 implements PluginStartUpTaskServiceBridge
{
    private static final Log LOGGER = Log.with(PluginStartUpTaskServiceBridge812.class);
    // Begins as an immutable empty list, so triggering before any tasks are set runs nothing.
    private List<PluginStartUpTask> pluginStartUpTasks = Collections.emptyList();

    @Override
    public void triggerPluginStartUpTasks()
    {
        LOGGER.debug("triggered start up task execution");
        for (PluginStartUpTask task : pluginStartUpTasks)
        {
            try
            {
                LOGGER.debug("Executing start up task '%s'...", task.getDisplayName());
                task.execute();
                LOGGER.info("start up task '%s' finished.", task.getDisplayName());
            }
            catch (Exception ex)
            {
                LOGGER.error("Unexpected error during task '%s'.", task.getDisplayName());
                LOGGER.exception(ex, Log.LogLevel.ERROR);
            }
        }
    }

    @Override
    public void setPluginStartUpTasks(final List<PluginStartUpTask> pluginStartUpTasks)
    {
        // Keeps a reference to the given list rather than a copy.
        this.pluginStartUpTasks = pluginStartUpTasks;
    }
}
