/*
 * Unchecked exception whose message names the bridge class and the version that no implementation
 * serves, the version printed by its toString.
 */
package com.atlassian.rm.common.bridges.api;

/**
 * No bridge implementation serves the running version.
 */
public class NoBridgeAvailableException extends RuntimeException
{
    public NoBridgeAvailableException(final Version version, final Class<?> bridgeClazz)
    {
        super(String.format("No bridge implementation of %s available for version %s.", bridgeClazz.getName(), version));
    }
}
