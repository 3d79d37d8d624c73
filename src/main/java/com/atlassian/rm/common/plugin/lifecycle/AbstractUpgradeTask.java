/*
 * Base for upgrade tasks that run at most once per key. Within one databaseProvider.run call it
 * reads the initialized keys under the plugin's table prefix. When getKey() is missing, it runs
 * taskExecution and then records the key on that connection. The subclass work is given no
 * connection, so only the check and the marker write use it.
 */
package com.atlassian.rm.common.plugin.lifecycle;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.jira.lifecycle.JiraUpgradeTask;
import com.atlassian.rm.common.core.init.InitializationsPersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;

public abstract class AbstractUpgradeTask implements JiraUpgradeTask
{
    private static final Log LOGGER = Log.with(AbstractUpgradeTask.class);

    private final PluginTableNamePrefix pluginTableNamePrefix;
    private final InitializationsPersistence upgradeState;
    private final DatabaseProvider databaseProvider;

    protected AbstractUpgradeTask(PluginTableNamePrefix pluginTableNamePrefix, InitializationsPersistence upgradeState, DatabaseProvider databaseProvider)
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
            // True when the key has not been recorded yet.
            boolean upgradeTaskExecuted = !upgradeState.getInitializedKeys(pluginTableNamePrefix, connection).contains(getKey());
            if (upgradeTaskExecuted) {
                LOGGER.info("execute upgrade task: %s", getDisplayName());
                taskExecution();
                LOGGER.debug("executed upgrade task: %s", getDisplayName());
                // Reached only if taskExecution returned normally; an exception leaves the key
                // unrecorded, so the task is attempted again on the next execute.
                upgradeState.setInitialized(pluginTableNamePrefix, getKey(), connection);
                LOGGER.debug("set upgrade task to done: %s", getDisplayName());
            }
            else
            {
                LOGGER.debug("upgrade %s already executed", getDisplayName());
            }
        });
    }

    protected abstract void taskExecution() throws Exception;

}
