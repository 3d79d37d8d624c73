/*
 * Holds upgrade tasks for JpoUpgradeTaskFactory instead of running them. The trigger is ignored
 * and the setter stores the list. The package-private getters expose that list and the plugin's
 * display name to the factory, which wraps each task for the cloud upgrade framework.
 */
package com.atlassian.rm.common.bridges.jira.lifecycle;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.RequiredFeatures;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.jira.launch.PluginKeyProvider;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component (value = "com.atlassian.rm.common.bridges.jira.lifecycle.UpgradeTaskServiceBridgeVertigo")
@SupportedVersions (all = true)
@RequiredFeatures("com.atlassian.rm.portfolio.vertigo.Upgrading")
class UpgradeTaskServiceBridgeVertigo implements UpgradeTaskServiceBridge
{
    private static final Log LOGGER = Log.with(UpgradeTaskServiceBridgeVertigo.class);
    private final PluginKeyProvider pluginKeyProvider;

    // Empty until setUpgradeTasks is called, so the factory reports no tasks before that.
    private List<JiraUpgradeTask> upgradeTasks = Collections.emptyList();

    @Autowired
    UpgradeTaskServiceBridgeVertigo(final PluginKeyProvider pluginKeyProvider)
    {
        this.pluginKeyProvider = pluginKeyProvider;
    }

    @Override
    public void tryTriggerUpgradeTaskExecution()
    {
        LOGGER.debug("ignored external upgrade task trigger");
    }

    @Override
    public void setUpgradeTasks(final List<JiraUpgradeTask> upgradeTasks)
    {
        this.upgradeTasks = upgradeTasks;
    }

    // Returns the stored list itself, not a copy.
    List<JiraUpgradeTask> getUpgradeTasks()
    {
        return upgradeTasks;
    }

    String getDisplayName()
    {
        return pluginKeyProvider.getDisplayName();
    }
}
