/*
 * Base for upgrade tasks that run at most once per key. Inside a single databaseProvider.run call
 * it checks the initialized keys stored under the plugin's table prefix, runs the subclass's
 * taskExecution if getKey() is not among them, then records the key. The subclass work, the check
 * and the marker write all use the same connection.
 */
package com.atlassian.rm.common.plugin.lifecycle;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.jira.lifecycle.JiraUpgradeTask;
import com.atlassian.rm.common.core.init.InitializationsPersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;

public abstract class AbstractTransactionalUpgradeTask implements JiraUpgradeTask
{
    private static final Log LOGGER = Log.with(AbstractUpgradeTask.class);

    private final PluginTableNamePrefix pluginTableNamePrefix;
    private final InitializationsPersistence upgradeState;
    private final DatabaseProvider databaseProvider;

    protected AbstractTransactionalUpgradeTask(PluginTableNamePrefix pluginTableNamePrefix, InitializationsPersistence upgradeState, DatabaseProvider databaseProvider)
    {
        this.pluginTableNamePrefix = pluginTableNamePrefix;
        this.upgradeState = upgradeState;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public final void execute() throws Exception
    {
        databaseProvider.run(connection ->
        {
            // True when the key has not yet been recorded, meaning the task still has to run.
            boolean upgradeTaskExecuted = !upgradeState.getInitializedKeys(pluginTableNamePrefix, connection).contains(getKey());
            if (upgradeTaskExecuted) {
                LOGGER.info("execute upgrade task: %s", getDisplayName());
                taskExecution(connection);
                LOGGER.debug("executed upgrade task: %s", getDisplayName());
                // The key is recorded only after taskExecution returns normally; if it throws,
                // nothing is marked and a later execute tries again.
                upgradeState.setInitialized(pluginTableNamePrefix, getKey(), connection);
                LOGGER.debug("set upgrade task to done: %s", getDisplayName());
            }
            else
            {
                LOGGER.debug("upgrade %s already executed", getDisplayName());
            }
        });
    }

    /**
     * Receives the connection used for the check and the marker.
     */
    protected abstract void taskExecution(ConnectionAdapter connectionAdapter) throws Exception;

}
