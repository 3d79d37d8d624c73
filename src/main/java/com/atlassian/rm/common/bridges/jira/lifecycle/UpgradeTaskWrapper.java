/*
 * Adapts one JiraUpgradeTask to the cloud UpgradeTask interface: its version becomes the build
 * number, its display name becomes the short description, and runUpgrade delegates to execute.
 */
package com.atlassian.rm.common.bridges.jira.lifecycle;

import cloud.atlassian.upgrade.api.UpgradeContext;
import cloud.atlassian.upgrade.api.UpgradeTask;

import com.atlassian.pocketknife.api.logging.Log;

import java.sql.Connection;

class UpgradeTaskWrapper implements UpgradeTask
{
    private static final Log LOGGER = Log.with(UpgradeTaskWrapper.class);

    private final JiraUpgradeTask wrapped;

    UpgradeTaskWrapper(final JiraUpgradeTask wrapped)
    {
        this.wrapped = wrapped;
    }

    @Override
    public int getBuildNumber()
    {
        return wrapped.getVersion();
    }

    @Override
    public String getShortDescription()
    {
        return wrapped.getDisplayName();
    }

    @Override
    public void runUpgrade(final UpgradeContext upgradeContext)
    {
        // Exceptions are logged and not rethrown, so runUpgrade returns normally even when the
        // task fails.
        try
        {
            wrapped.execute();
        }
        catch (final Exception e)
        {
            LOGGER.exception(e);
        }
    }

    @Override
    public void runDowngrade(final Connection connection)
    {
        // There is no downgrade step, and the connection is not used.
        LOGGER.debug("noop downgrade");
    }
}
