/*
 * Proxy for the start-up task bridge; its constructor prepares the start-up task list once and
 * gives it to each bridge the base class holds.
 */
package com.atlassian.rm.common.bridges.jira.lifecycle;

import com.atlassian.rm.common.bridges.api.AbstractVersionlessBridgeProxy;
import com.atlassian.rm.common.bridges.api.FeatureAccessor;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Chooses the start-up task bridge; every bridge is handed the plug-in's start-up tasks in Order order.
 */
@Component ("com.atlassian.rm.common.bridges.jira.lifecycle.PluginStartUpTaskServiceBridgeProxy")
public class PluginStartUpTaskServiceBridgeProxy extends AbstractVersionlessBridgeProxy<PluginStartUpTaskServiceBridge>
{
    @Autowired
    public PluginStartUpTaskServiceBridgeProxy(final List<PluginStartUpTaskServiceBridge> beans,
                                               final FeatureAccessor featureAccessor,
                                               final List<PluginStartUpTask> tasks)
    {
        // The base class is set up here, before the loop below reads its bridges through
        // getAllBridges.
        super(PluginStartUpTaskServiceBridge.class, beans, featureAccessor);
        // The sort is stable, so tasks with equal Order values, or with none, keep the order in
        // which Spring injected them.
        final List<PluginStartUpTask> orderedTasks = LifecycleTasks.supportedInOrder(tasks, featureAccessor);
        for (final PluginStartUpTaskServiceBridge bridge : getAllBridges())
        {
            bridge.setPluginStartUpTasks(orderedTasks);
        }
    }
}
