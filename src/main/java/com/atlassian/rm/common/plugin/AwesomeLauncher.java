/*
 * Waits for three separate signals (Spring finishing bean setup, SAL calling onStart, and the
 * event system reporting this plugin as enabled). The call that delivers the last unseen signal
 * runs the start-up, provisioning and upgrade task services in that order, then logs a banner.
 * Signals are kept in a guarded EnumSet, so arrival order does not matter and a repeated signal is
 * ignored. afterPropertiesSet registers this object with the EventPublisher so that
 * onPluginEnabled can fire, and destroy unregisters it.
 */
package com.atlassian.rm.common.plugin;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.jira.launch.DevLoggingPackagesProvider;
import com.atlassian.rm.common.bridges.jira.launch.PluginKeyProvider;
import com.atlassian.rm.common.bridges.jira.lifecycle.PluginProvisioningTaskServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.lifecycle.PluginStartUpTaskServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.lifecycle.UpgradeTaskServiceBridgeProxy;
import com.atlassian.sal.api.lifecycle.LifecycleAware;

import java.util.EnumSet;
import java.util.Set;

import javax.annotation.concurrent.GuardedBy;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runs the plugin's start up, provisioning and upgrade tasks once every lifecycle event below has been received.
 */
public class AwesomeLauncher implements LifecycleAware, InitializingBean, DisposableBean
{

    private static final Log LOGGER = Log.with(AwesomeLauncher.class);

    private final PluginKeyProvider pluginKey;
    private final EventPublisher eventPublisher;
    private final PluginStartUpTaskServiceBridgeProxy pluginStartUpHandler;
    private final UpgradeTaskServiceBridgeProxy upgradeHandler;
    private final PluginProvisioningTaskServiceBridgeProxy provisioningHandler;

    /**
     * Signals seen so far; read and written only inside the synchronized isLifecycleReady.
     */
    @GuardedBy ("this")
    private final Set<LifecycleEvent> lifecycleEvents = EnumSet.noneOf(LifecycleEvent.class);

    /**
     * One constant per required signal; launch compares the set size against values().length, so a
     * new constant becomes one more signal that must arrive first.
     */
    enum LifecycleEvent
    {
        AFTER_PROPERTIES_SET,
        PLUGIN_ENABLED,
        LIFECYCLE_AWARE_ON_START
    }

    @Autowired
    public AwesomeLauncher(final PluginKeyProvider pluginKeyProvider,
                           @ComponentImport final EventPublisher eventPublisher,
                           final DevLoggingPackagesProvider devLoggingPackagesProvider,
                           final PluginStartUpTaskServiceBridgeProxy pluginStartUpHandler,
                           final UpgradeTaskServiceBridgeProxy upgradeHandler,
                           final PluginProvisioningTaskServiceBridgeProxy provisioningHandler)
    {
        this.pluginKey = pluginKeyProvider;
        this.eventPublisher = eventPublisher;
        this.pluginStartUpHandler = pluginStartUpHandler;
        this.upgradeHandler = upgradeHandler;
        this.provisioningHandler = provisioningHandler;

        // In development mode, each package named by the provider gets its log level set to info.
        if (DevelopmentMode.isOn())
        {
            for (final String devLoggingPackage : devLoggingPackagesProvider.getDevLoggingPackages())
            {
                Log.with(devLoggingPackage).setInfoLogLevel();
            }
        }
    }

    public void afterPropertiesSet()
    {
        // Registration comes before recording this signal, so a PluginEnabledEvent published after
        // this point reaches onPluginEnabled.
        registerListener();
        onLifecycleEvent(LifecycleEvent.AFTER_PROPERTIES_SET);
    }

    @Override
    public void onStart()
    {
        onLifecycleEvent(LifecycleEvent.LIFECYCLE_AWARE_ON_START);
    }

    @Override
    public void onStop()
    {

    }

    @EventListener
    public void onPluginEnabled(final PluginEnabledEvent event) {
        // Enabled events for every plugin reach this listener, so only one whose plugin key equals
        // this plugin's key counts.
        if (pluginKey.getPluginKey().equals(event.getPlugin().getKey())) {
            onLifecycleEvent(LifecycleEvent.PLUGIN_ENABLED);
        }
    }

    private void onLifecycleEvent(final LifecycleEvent event)
    {
        LOGGER.info("Got Lifecycle event: " + event);

        // Tasks run on the thread that delivered the completing signal, outside the lock; if one
        // task service throws, the later ones and the banner are skipped.
        if (isLifecycleReady(event))
        {
            LOGGER.info("Got the last lifecycle event... Time to get started!");

            pluginStartUpHandler.get().triggerPluginStartUpTasks();
            LOGGER.debug("finished start up tasks");

            provisioningHandler.get().tryTriggerProvisioningTasks();
            LOGGER.debug("finished provisioning tasks");

            upgradeHandler.get().tryTriggerUpgradeTaskExecution();
            LOGGER.debug("finished upgrade tasks");

            obhStyleCommentInfo(String.format("%s launched successfully.", pluginKey.getDisplayName()));
        }
    }

    private synchronized boolean isLifecycleReady(final LifecycleEvent event)
    {
        // add returns false for a duplicate, so a repeat never triggers; true comes only from the
        // add that fills the set (with 3 constants, the third distinct signal), so launch happens
        // at most once.
        return lifecycleEvents.add(event) && lifecycleEvents.size() == LifecycleEvent.values().length;
    }

    public void destroy() throws Exception
    {
        unregisterListener();
    }

    private void registerListener()
    {
        LOGGER.info("Registering eventPublisher listener");
        eventPublisher.register(this);
    }

    private void unregisterListener()
    {
        LOGGER.info("Unregistering eventPublisher listener");
        eventPublisher.unregister(this);
    }

    private static void obhStyleCommentInfo(final String info)
    {
        // The rule is 8 characters wider than the text because the middle line wraps it in '=== '
        // and ' ==='; for a 20-character message each rule is 28 '=' signs.
        final StringBuilder headerFooteBuilder = new StringBuilder(info.length() + 8);

        for (int i=0; i<info.length() + 8; i++)
        {
            headerFooteBuilder.append("=");
        }
        final String headerFooter = headerFooteBuilder.toString();

        LOGGER.info(headerFooter);
        LOGGER.info("=== %s ===", info);
        LOGGER.info(headerFooter);
    }
}
