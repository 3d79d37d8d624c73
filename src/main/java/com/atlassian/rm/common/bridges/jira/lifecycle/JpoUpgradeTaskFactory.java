/*
 * Feeds the cloud upgrade framework from UpgradeTaskServiceBridgeVertigo. The product name and the
 * upgrade tasks come from that bridge, while the minimum version and build number are fixed
 * constants and no downgrade tasks are offered. Each call reads the bridge afresh, so tasks set on
 * it later show up in the next getAllUpgradeTasks.
 */
package com.atlassian.rm.common.bridges.jira.lifecycle;

import cloud.atlassian.upgrade.api.ServerDowngradeTask;
import cloud.atlassian.upgrade.api.UpgradeTask;
import cloud.atlassian.upgrade.api.UpgradeTaskFactory;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.inject.Inject;

class JpoUpgradeTaskFactory implements UpgradeTaskFactory
{
    private static final Log LOGGER = Log.with(JpoUpgradeTaskFactory.class);
    
    private static final String PRODUCT_MIN_VERSION = "2.0.0";
    private static final int MIN_BUILD_NUMBER = 0;
    
    private final UpgradeTaskServiceBridgeVertigo upgradeTaskServiceBridgeVertigo;
    
    @Inject
    public JpoUpgradeTaskFactory(final UpgradeTaskServiceBridgeVertigo upgradeTaskServiceBridgeVertigo)
    {
        this.upgradeTaskServiceBridgeVertigo = upgradeTaskServiceBridgeVertigo;
    }
    
    @Override
    public String getProductDisplayName()
    {
        LOGGER.debug("return product display name");
        return upgradeTaskServiceBridgeVertigo.getDisplayName();
    }

    @Override
    public String getProductMinimumVersion()
    {
        LOGGER.debug("return minimum version");
        return PRODUCT_MIN_VERSION;
    }

    @Override
    public int getMinimumBuildNumber()
    {
        LOGGER.debug("return minimum build");
        return MIN_BUILD_NUMBER;
    }

    @Nonnull
    @Override
    public Collection<UpgradeTask> getAllUpgradeTasks()
    {
        // Reads the bridge's list once for the count and once for the text, before mapping it
        // again below.
        LOGGER.debug("return %d upgrade tasks: %s", upgradeTaskServiceBridgeVertigo.getUpgradeTasks().size(), Iterables.toString(upgradeTaskServiceBridgeVertigo.getUpgradeTasks()));
        // Each JiraUpgradeTask gets its own UpgradeTaskWrapper. The wrapper keeps Object identity
        // equality, so the set holds one entry per list element, but Collectors.toSet keeps no
        // list order.
        return upgradeTaskServiceBridgeVertigo.getUpgradeTasks().stream().map(t -> (UpgradeTask) new UpgradeTaskWrapper(t)).collect(Collectors.toSet());
    }

    @Override
    public Collection<ServerDowngradeTask> getAllServerDowngradeTasks()
    {
        LOGGER.debug("return empty server downgrade tasks");
        return Collections.emptyList();
    }
}
