package com.atlassian.rm.common.bridges.jira.lifecycle;

import java.util.List;

/**
 * Runs the provisioning tasks it was handed, in list order.
 */
public interface PluginProvisioningTaskServiceBridge
{
    void tryTriggerProvisioningTasks();

    /**
     * The proxy calls this once from its constructor with the filtered, ordered tasks.
     */
    void setProvisioningTasks(List<ProvisioningTask> tasks);
}
