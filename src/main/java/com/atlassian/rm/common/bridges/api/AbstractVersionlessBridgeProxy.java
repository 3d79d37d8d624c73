/*
 * Resolves a bridge implementation without a caller-supplied api version. The constructor builds a
 * BridgeManager from the supplied beans and feature accessor. get() asks that manager for a bridge
 * matching the fixed version 0.0.0. It logs which class was chosen, or warns and throws
 * NoBridgeAvailableException when nothing qualifies.
 */
package com.atlassian.rm.common.bridges.api;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;

import java.util.List;

/**
 * Used for calling bridge methods when no version filtering is necessary.
 */
public class AbstractVersionlessBridgeProxy<T> implements VersionProxy<T>
{
    private static final Log LOGGER = Log.with(AbstractVersionlessBridgeProxy.class);
    private final BridgeManager<T> bridgeManager;
    private final Class<T> bridgeClazz;

    protected AbstractVersionlessBridgeProxy(final Class<T> bridgeClazz, final List<T> beans, final FeatureAccessor featureAccessor)
    {
        this.bridgeClazz = bridgeClazz;

        // Guava's Optional.of rejects null, so featureAccessor must be non-null. Building the
        // manager also validates every bean and can throw InvalidBridgeException here.
        bridgeManager = new BridgeManager<T>(beans, Optional.<FeatureAccessor>of(featureAccessor));
    }

    @Override
    public T get()
    {
        // Selection depends on whether each bridge's declared versions accept 0.0.0 and whether
        // its required features pass.
        final Optional<T> optionalBridge = bridgeManager.getSupportedBridge(new Version("0.0.0"));
        if (optionalBridge.isPresent())
        {
            final T bridge = optionalBridge.get();

            LOGGER.debug(String.format("Bridge implementation %s chosen.", bridge.getClass()));

            return bridge;
        }
        LOGGER.warn(String.format("No bridge implementation for %s available.", bridgeClazz.toString()));

        // The exception carries the same fixed version and the bridge interface class.
        throw new NoBridgeAvailableException(new Version("0.0.0"), bridgeClazz);
    }

    protected Iterable<T> getAllBridges()
    {
        return bridgeManager.getAllBridges();
    }
}
