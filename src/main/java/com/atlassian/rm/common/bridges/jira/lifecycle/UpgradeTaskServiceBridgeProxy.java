/*
 * Proxy for the upgrade task bridge; its constructor filters and orders the upgrade tasks once and
 * passes the result to every bridge the base class holds.
 */
package com.atlassian.rm.common.bridges.jira.lifecycle;

import com.atlassian.rm.common.bridges.api.AbstractVersionlessBridgeProxy;
import com.atlassian.rm.common.bridges.api.FeatureAccessor;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Chooses the upgrade task bridge; every bridge is handed the plug-in's upgrade tasks in Order order.
 */
@Component ("com.atlassian.rm.common.bridges.jira.lifecycle.UpgradeTaskServiceBridgeProxy")
public class UpgradeTaskServiceBridgeProxy extends AbstractVersionlessBridgeProxy<UpgradeTaskServiceBridge>
{
    // All three arguments come from Spring; the task list holds each JiraUpgradeTask bean in the
    // context.
    @Autowired
    public UpgradeTaskServiceBridgeProxy(final List<UpgradeTaskServiceBridge> beans,
                                         final FeatureAccessor featureAccessor,
                                         final List<JiraUpgradeTask> tasks)
    {
        super(UpgradeTaskServiceBridge.class, beans, featureAccessor);
        // Sorting looks only at Order, not at getVersion or getKey, so a task's numeric version
        // does not affect its place in the list.
        final List<JiraUpgradeTask> orderedTasks = LifecycleTasks.supportedInOrder(tasks, featureAccessor);
        for (final UpgradeTaskServiceBridge bridge : getAllBridges())
        {
            bridge.setUpgradeTasks(orderedTasks);
        }
    }
}
