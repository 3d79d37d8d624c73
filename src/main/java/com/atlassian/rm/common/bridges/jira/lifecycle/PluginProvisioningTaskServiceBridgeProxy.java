/*
 * Builds the provisioning bridge proxy and, once when the bean is created, gives every bridge the
 * same filtered and sorted task list.
 */
package com.atlassian.rm.common.bridges.jira.lifecycle;

import com.atlassian.rm.common.bridges.api.AbstractVersionlessBridgeProxy;
import com.atlassian.rm.common.bridges.api.FeatureAccessor;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Chooses the provisioning task bridge; every bridge is handed the plug-in's provisioning tasks in Order order.
 */
@Component ("com.atlassian.rm.common.bridges.jira.lifecycle.PluginProvisioningTaskServiceBridgeProxy")
public class PluginProvisioningTaskServiceBridgeProxy extends AbstractVersionlessBridgeProxy<PluginProvisioningTaskServiceBridge>
{
    // Spring injects every bridge bean, every ProvisioningTask bean and the feature accessor.
    @Autowired
    public PluginProvisioningTaskServiceBridgeProxy(final List<PluginProvisioningTaskServiceBridge> beans,
                                                    final FeatureAccessor featureAccessor,
                                                    final List<ProvisioningTask> tasks)
    {
        super(PluginProvisioningTaskServiceBridge.class, beans, featureAccessor);
        // Tasks are filtered and then sorted by Order annotation or Ordered interface, lowest
        // first; with values 2, 1 and none, the list becomes 1, 2, then the task without one.
        final List<ProvisioningTask> orderedTasks = LifecycleTasks.supportedInOrder(tasks, featureAccessor);
        // Every bridge, not just one, receives the very same list instance.
        for (final PluginProvisioningTaskServiceBridge bridge : getAllBridges())
        {
            bridge.setProvisioningTasks(orderedTasks);
        }
    }
}
