package com.atlassian.rm.common.bridges.api;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;

import java.util.List;

/**
 * A {@link VersionProxy} implementation that behaves like an autowired field. Bridges are not chosen based on an
 * API version.
 */
public class AbstractVersionlessBridgeProxy<T> implements VersionProxy<T>
{
    /**
     * The logger is shared by every proxy built on this class, whatever bridge type it serves.
     */
    private static final Log LOGGER = Log.with(AbstractVersionlessBridgeProxy.class);

    private final BridgeManager<T> bridgeManager;
    private final Class<T> bridgeClazz;

    /**
     * Creates a new bridge proxy.
     *
     * @param clazz           the service interface to be registered
     * @param beans           bridge services
     * @param featureAccessor grants access to the dark features
     */
    protected AbstractVersionlessBridgeProxy(Class<T> clazz, List<T> beans, FeatureAccessor featureAccessor)
    {
        this.bridgeClazz = clazz;
        // The accessor is always wrapped as present, so bridges carrying RequiredFeatures pass
        // validation here; a null accessor would fail at Optional.of instead.
        this.bridgeManager = new BridgeManager<T>(beans, Optional.of(featureAccessor));
    }

    /**
     * Asks the {@link com.atlassian.rm.common.bridges.api.BridgeManager#getSupportedBridge(Version)} method
     * for a bridge supporting the fixed version 0.0.0.
     *
     * @return the selected bridge service implementation
     */
    @Override
    public T get()
    {
        // No API version is known, so the fixed version 0.0.0 is used for the lookup
        Optional<T> supportedBridge = bridgeManager.getSupportedBridge(new Version("0.0.0"));

        // Nothing is cached, so every call repeats the bridge selection.
        if (supportedBridge.isPresent())
        {
            T bridge = supportedBridge.get();
            LOGGER.debug(String.format("Bridge implementation %s chosen.", bridge.getClass()));
            return bridge;
        }

        LOGGER.warn(String.format("No bridge implementation for %s available.", bridgeClazz.toString()));
        // Callers get an exception rather than null when no bridge matches version 0.0.0 with the
        // current feature flags.
        throw new NoBridgeAvailableException(new Version("0.0.0"), bridgeClazz);
    }
}
