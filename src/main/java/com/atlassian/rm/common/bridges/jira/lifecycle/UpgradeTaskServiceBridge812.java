/*
 * Runs the plugin's upgrade tasks in list order when triggered, using the list last passed to the
 * setter. Each task runs in its own try block. A task that throws is logged, and execution goes on
 * with the next one.
 */
package com.atlassian.rm.common.bridges.jira.lifecycle;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.lifecycle.UpgradeTaskServiceBridge812")
@SupportedVersions (all = true)
class UpgradeTaskServiceBridge812 implements UpgradeTaskServiceBridge
{
    private static final Log LOGGER = Log.with(UpgradeTaskServiceBridge812.class);
    // Starts as an immutable empty list, so triggering before the setter runs is a no-op.
    private List<JiraUpgradeTask> upgradeTasks = Collections.emptyList();

    @Override
    public void tryTriggerUpgradeTaskExecution()
    {
        LOGGER.debug("triggered upgrade task execution");
        for (JiraUpgradeTask task : upgradeTasks)
        {
            try
            {
                LOGGER.debug("Executing upgrade task '%s'...", task.getDisplayName());
                task.execute();
                LOGGER.info("upgrade task '%s' finished.", task.getDisplayName());
            }
            catch (Exception ex)
            {
                LOGGER.error("Unexpected error during task '%s'.", task.getDisplayName());
                LOGGER.exception(ex, Log.LogLevel.ERROR);
            }
        }
    }

    @Override
    public void setUpgradeTasks(List<JiraUpgradeTask> upgradeTasks)
    {
        // The list reference is stored as given, not copied.
        this.upgradeTasks = upgradeTasks;
    }
}
