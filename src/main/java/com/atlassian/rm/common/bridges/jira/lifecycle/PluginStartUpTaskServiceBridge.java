package com.atlassian.rm.common.bridges.jira.lifecycle;

import java.util.List;

/**
 * Runs the start-up tasks it was handed, in list order.
 */
public interface PluginStartUpTaskServiceBridge
{
    void triggerPluginStartUpTasks();

    /**
     * The proxy calls this once from its constructor with the filtered, ordered tasks.
     */
    void setPluginStartUpTasks(List<PluginStartUpTask> pluginStartUpTasks);
}
