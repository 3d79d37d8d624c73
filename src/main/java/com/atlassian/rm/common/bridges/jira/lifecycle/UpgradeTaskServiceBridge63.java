/*
 * Runs the upgrade tasks last passed to setUpgradeTasks, in list order, on every call to
 * tryTriggerUpgradeTaskExecution. It carries the Upgrading feature key as an unless, the opposite
 * of UpgradeTaskServiceBridgeVertigo.
 */
package com.atlassian.rm.common.bridges.jira.lifecycle;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.RequiredFeatures;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component (value = "com.atlassian.rm.common.bridges.jira.lifecycle.UpgradeTaskServiceBridge63")
@SupportedVersions (all = true)
@RequiredFeatures(unless = "com.atlassian.rm.portfolio.vertigo.Upgrading")
class UpgradeTaskServiceBridge63 implements UpgradeTaskServiceBridge
{
    private static final Log LOGGER = Log.with(UpgradeTaskServiceBridge63.class);

    // Empty until setUpgradeTasks runs, so an early trigger does nothing.
    private List<JiraUpgradeTask> upgradeTasks = Collections.emptyList();

    @Override
    public void tryTriggerUpgradeTaskExecution()
    {
        LOGGER.debug("triggered upgrade task execution");
        for (final JiraUpgradeTask task : upgradeTasks)
        {
            // Each task has its own try: an exception is logged and the loop continues, and
            // nothing stops a second trigger from rerunning tasks that already finished.
            try
            {
                LOGGER.debug("Executing upgrade task '%s'...", task.getDisplayName());
                task.execute();
                LOGGER.info("upgrade task '%s' finished.", task.getDisplayName());
            }
            catch (final Exception ex)
            {
                LOGGER.error("Unexpected error during task '%s'.", task.getDisplayName());
                LOGGER.exception(ex, Log.LogLevel.ERROR);
            }
        }
    }

    @Override
    public void setUpgradeTasks(final List<JiraUpgradeTask> upgradeTasks)
    {
        this.upgradeTasks = upgradeTasks;
    }
}
