/*
 * Checks that AwesomeLauncher launches only after three signals: onStart, afterPropertiesSet, and
 * a PluginEnabledEvent for its own plug-in key. It then triggers the start-up tasks, the
 * provisioning tasks and the upgrade tasks, in that order and exactly once. Each task proxy is a
 * mock that returns a mocked bridge, and the test verifies calls on those bridges.
 */
package com.atlassian.rm.common.plugin;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.rm.common.bridges.jira.launch.DevLoggingPackagesProvider;
import com.atlassian.rm.common.bridges.jira.launch.PluginKeyProvider;
import com.atlassian.rm.common.bridges.jira.lifecycle.PluginProvisioningTaskServiceBridge;
import com.atlassian.rm.common.bridges.jira.lifecycle.PluginProvisioningTaskServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.lifecycle.PluginStartUpTaskServiceBridge;
import com.atlassian.rm.common.bridges.jira.lifecycle.PluginStartUpTaskServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.lifecycle.UpgradeTaskServiceBridge;
import com.atlassian.rm.common.bridges.jira.lifecycle.UpgradeTaskServiceBridgeProxy;

import org.junit.Test;
import org.mockito.InOrder;

import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

public class AwesomeLauncherTest
{
    private final PluginStartUpTaskServiceBridge startUp = mock(PluginStartUpTaskServiceBridge.class);
    private final PluginProvisioningTaskServiceBridge provisioning = mock(PluginProvisioningTaskServiceBridge.class);
    private final UpgradeTaskServiceBridge upgrade = mock(UpgradeTaskServiceBridge.class);

    @Test
    public void launchesOnceAfterAllThreeSignalsWithOnlyItsOwnPluginEnabledCounting() throws Exception
    {
        final AwesomeLauncher launcher = launcher();

        // The signals arrive out of order and onStart comes twice. Another plug-in's enabled event
        // does not count, so nothing has launched yet.
        launcher.onStart();
        launcher.afterPropertiesSet();
        launcher.onPluginEnabled(enabled("another.plugin"));
        launcher.onStart();
        verify(startUp, never()).triggerPluginStartUpTasks();

        // The first own-plug-in event completes the set and launches; the repeated event must not
        // launch again.
        launcher.onPluginEnabled(enabled("own.plugin"));
        launcher.onPluginEnabled(enabled("own.plugin"));

        final InOrder inOrder = inOrder(startUp, provisioning, upgrade);
        inOrder.verify(startUp).triggerPluginStartUpTasks();
        inOrder.verify(provisioning).tryTriggerProvisioningTasks();
        inOrder.verify(upgrade).tryTriggerUpgradeTaskExecution();
        // Only these three calls were made, one each, so the duplicate event and the duplicate
        // onStart triggered nothing more.
        inOrder.verifyNoMoreInteractions();
    }

    private AwesomeLauncher launcher()
    {
        final PluginKeyProvider pluginKey = mock(PluginKeyProvider.class);
        // The launcher compares each enabled event's plug-in key with this value.
        when(pluginKey.getPluginKey()).thenReturn("own.plugin");
        final PluginStartUpTaskServiceBridgeProxy startUpProxy = mock(PluginStartUpTaskServiceBridgeProxy.class);
        when(startUpProxy.get()).thenReturn(startUp);
        final PluginProvisioningTaskServiceBridgeProxy provisioningProxy = mock(PluginProvisioningTaskServiceBridgeProxy.class);
        when(provisioningProxy.get()).thenReturn(provisioning);
        final UpgradeTaskServiceBridgeProxy upgradeProxy = mock(UpgradeTaskServiceBridgeProxy.class);
        when(upgradeProxy.get()).thenReturn(upgrade);
        // The event publisher and the dev-logging provider are plain mocks and play no part in the
        // checks.
        return new AwesomeLauncher(pluginKey, mock(EventPublisher.class), mock(DevLoggingPackagesProvider.class), startUpProxy, upgradeProxy, provisioningProxy);
    }

    private static PluginEnabledEvent enabled(final String key)
    {
        final Plugin plugin = mock(Plugin.class);
        when(plugin.getKey()).thenReturn(key);
        // An event for a mocked plug-in that reports only its key, which is all the launcher's
        // filter reads.
        return new PluginEnabledEvent(plugin);
    }
}
