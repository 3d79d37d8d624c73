package com.atlassian.rm.common.bridges.jira.lifecycle;

import java.util.List;

/**
 * Runs the upgrade tasks it was handed, in list order.
 */
public interface UpgradeTaskServiceBridge
{
    void tryTriggerUpgradeTaskExecution();

    /**
     * The proxy calls this once from its constructor with the filtered, ordered tasks.
     */
    void setUpgradeTasks(List<JiraUpgradeTask> upgradeTasks);
}
