/*
 * Picks, on each call, which of several injected implementations of one interface fits the
 * currently installed version of a given plugin. get() asks a PluginAvailabilityChecker for the
 * plugin's version string, parses it into a Version, and asks a BridgeManager built from the bean
 * list and optional FeatureAccessor for a supported implementation. An unavailable plugin and a
 * version with no matching implementation each end in an exception, and the chosen or missing
 * implementation is logged. get() keeps no state of its own between calls, so the plugin is
 * checked again every time.
 */
package com.atlassian.rm.common.bridges.api.plugins;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.BridgeManager;
import com.atlassian.rm.common.bridges.api.FeatureAccessor;
import com.atlassian.rm.common.bridges.api.NoBridgeAvailableException;
import com.atlassian.rm.common.bridges.api.Version;
import com.google.common.base.Optional;

import java.util.List;

public abstract class PluginVersionAwareSpringProxy<TSpringInterface> implements PluginVersionProxy<TSpringInterface>
{
    private static final Log LOGGER = Log.with(PluginVersionAwareSpringProxy.class);

    private final BridgeManager<TSpringInterface> bridgeManager;
    private final PluginAvailabilityChecker pluginAvailabilityChecker;
    /**
     * Used only to name the requested interface in the warning and in NoBridgeAvailableException.
     */
    private final Class<TSpringInterface> clazz;

    protected PluginVersionAwareSpringProxy(final String pluginKey,
                                            final Optional<Version> minimumVersion,
                                            final PluginAccessor pluginAccessor,
                                            final List<TSpringInterface> beans,
                                            final Class<TSpringInterface> clazz)
    {
        // Delegates to the full constructor with an absent FeatureAccessor.
        this(pluginKey, minimumVersion, pluginAccessor, beans, clazz, Optional.<FeatureAccessor>absent());
    }

    protected PluginVersionAwareSpringProxy(final String pluginKey,
                                            final Optional<Version> minimumVersion,
                                            final PluginAccessor pluginAccessor,
                                            final List<TSpringInterface> beans,
                                            final Class<TSpringInterface> clazz,
                                            final Optional<FeatureAccessor> featureAccessor)
    {
        this.bridgeManager = new BridgeManager<TSpringInterface>(beans, featureAccessor);
        this.pluginAvailabilityChecker = new PluginAvailabilityChecker(pluginKey, minimumVersion, pluginAccessor);
        this.clazz = clazz;
    }

    /**
     * @throws NoBridgeAvailableException
     * @throws PluginNotAvailableException
     */
    @Override
    public TSpringInterface get() throws PluginNotAvailableException
    {
        String pluginVersionString = pluginAvailabilityChecker.getVersionIfAvailable();

        // A null version string is the only unavailability signal get() checks; any non-null
        // string is handed to the Version constructor.
        if (pluginVersionString == null)
        {
            throw new PluginNotAvailableException();
        }
        else
        {
            Version pluginVersion = new Version(pluginVersionString);
            // The selection rule lives in BridgeManager; an absent result means no bean supports
            // this version.
            Optional<TSpringInterface> supportedBridge = bridgeManager.getSupportedBridge(pluginVersion);

            if (supportedBridge.isPresent())
            {
                final TSpringInterface bridge = supportedBridge.get();
                LOGGER.debug(String.format("Bridge implementation %s chosen for API version %s.", bridge.getClass(), pluginVersion.toString()));
                return bridge;
            }
            else
            {
                LOGGER.warn(String.format("No bridge implementation for %s available for API version %s.", this.clazz.toString(), pluginVersion.toString()));
                // NoBridgeAvailableException is not in the throws clause, so it is unchecked, and
                // callers need not catch it.
                throw new NoBridgeAvailableException(pluginVersion, this.clazz);
            }
        }
    }
}
