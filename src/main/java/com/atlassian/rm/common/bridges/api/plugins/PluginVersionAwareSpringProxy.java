package com.atlassian.rm.common.bridges.api.plugins;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.BridgeManager;
import com.atlassian.rm.common.bridges.api.FeatureAccessor;
import com.atlassian.rm.common.bridges.api.NoBridgeAvailableException;
import com.atlassian.rm.common.bridges.api.Version;
import com.google.common.base.Optional;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A proxy implementation that lazily loads the right bridge service based on the plugin version.
 * The loaded bridge is cached until it is garbage collected.
 *
 * @param <TSpringInterface> the service interface to be registered
 */
public abstract class PluginVersionAwareSpringProxy<TSpringInterface> implements PluginVersionProxy<TSpringInterface>
{
    private static final Log LOGGER = Log.with(PluginVersionAwareSpringProxy.class);

    private final BridgeManager<TSpringInterface> bridgeManager;
    private final PluginAvailabilityChecker pluginAvailabilityChecker;
    private final Class<TSpringInterface> clazz;

    /**
     * using WeakReference in order to not prevent the GC from cleaning up the unused bridges
     */
    private volatile WeakReference<TSpringInterface> bridgeReference = new WeakReference<TSpringInterface>(null);

    /**
     * Creates a new bridge proxy.
     *
     * @param pluginKey        the plugin to retrieve
     * @param minimumVersion   the minimum required version. If absent any available version will match
     * @param pluginAccessor   the accessor for the plugin framework
     * @param beans            bridge services
     * @param clazz            the service interface to be registered
     */
    protected PluginVersionAwareSpringProxy(
            String pluginKey,
            Optional<Version> minimumVersion,
            PluginAccessor pluginAccessor,
            List<TSpringInterface> beans,
            Class<TSpringInterface> clazz)
    {
        // Without a feature accessor, any bean annotated with RequiredFeatures makes construction
        // fail.
        this(pluginKey, minimumVersion, pluginAccessor, beans, clazz, Optional.<FeatureAccessor>absent());
    }

    /**
     * Creates a new bridge proxy.
     *
     * @param pluginKey        the plugin to retrieve
     * @param minimumVersion   the minimum required version. If absent any available version will match
     * @param pluginAccessor   the accessor for the plugin framework
     * @param beans            bridge services
     * @param clazz            the service interface to be registered
     * @param featureAccessor  grants access to the dark features
     */
    protected PluginVersionAwareSpringProxy(
            String pluginKey,
            Optional<Version> minimumVersion,
            PluginAccessor pluginAccessor,
            List<TSpringInterface> beans,
            Class<TSpringInterface> clazz,
            Optional<FeatureAccessor> featureAccessor)
    {
        this.bridgeManager = new BridgeManager<TSpringInterface>(beans, featureAccessor);
        this.pluginAvailabilityChecker = new PluginAvailabilityChecker(pluginKey, minimumVersion, pluginAccessor);
        this.clazz = clazz;
    }

    /**
     * Chooses the right version from the {@link PluginAvailabilityChecker} and passes it
     * to the {@link com.atlassian.rm.common.bridges.api.BridgeManager#getSupportedBridge(Version)} method.
     *
     * @return the bridge service implementation for the plugin version
     * @throws PluginNotAvailableException in case the plugin had not been found or if it didn't meet constraints
     *                                     regarding its version.
     */
    @Override
    public TSpringInterface get() throws PluginNotAvailableException
    {
        // The referent is read into a local once, so a collection between the check and the return
        // cannot turn the result into null.
        TSpringInterface bridge = bridgeReference.get();
        if (null == bridge)
        {
            // Only a successful load is cached; when load throws, the empty reference stays and
            // the next call retries.
            bridgeReference = new WeakReference<TSpringInterface>(bridge = load());
        }
        return bridge;
    }

    /**
     * loads the correct bridge if available
     *
     * @return the bridge
     * @throws PluginNotAvailableException in case the plugin is not available
     * @see {@link com.atlassian.rm.common.bridges.api.BridgeManager#getSupportedBridge(Version)}
     */
    private TSpringInterface load() throws PluginNotAvailableException
    {
        String pluginVersionString = pluginAvailabilityChecker.getVersionIfAvailable();
        if (pluginVersionString == null)
        {
            // A null version covers both a missing plugin and one below the minimum version.
            throw new PluginNotAvailableException();
        }

        // Plugin version strings are cleaned the same way as any other version, so qualifiers
        // after a hyphen are dropped and carry no flags.
        Version pluginVersion = new Version(pluginVersionString);
        Optional<TSpringInterface> supportedBridge = bridgeManager.getSupportedBridge(pluginVersion);

        if (supportedBridge.isPresent())
        {
            TSpringInterface bridge = supportedBridge.get();
            LOGGER.debug(String.format("Bridge implementation %s chosen for API version %s.",
                                             bridge.getClass(), pluginVersion.toString()));
            return bridge;
        }

        LOGGER.warn(String.format("No bridge implementation for %s available for API version %s.",
                                        clazz.toString(), pluginVersion.toString()));
        // Unlike the missing plugin case, this exception carries the version and interface for the
        // caller.
        throw new NoBridgeAvailableException(pluginVersion, clazz);
    }
}
