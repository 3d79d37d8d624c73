/*
 * Holds a set of version-specific bridge implementations and picks one whose SupportedVersions
 * annotation covers a given API version. The constructor checks every bridge up front, so
 * getSupportedBridge can read the annotation without a null check; the result is absent when no
 * bridge matches.
 */
package com.atlassian.jpo.apis;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

public class BridgeManager<TSpringInterface>
{
    private final Iterable<TSpringInterface> bridges;

    public BridgeManager(final Iterable<TSpringInterface> bridges)
    {
        validateBridges(bridges);
        this.bridges = bridges;
    }

    public Optional<TSpringInterface> getSupportedBridge(final Version apiVersion)
    {
        // tryFind returns the first match in iteration order, so when two bridges' ranges overlap,
        // the earlier one wins.
        return Iterables.tryFind(bridges, new Predicate<TSpringInterface>()
        {
            @Override
            public boolean apply(final TSpringInterface bridge)
            {
                return apiVersion.isSupported(getSupportedVersions(bridge));
            }
        });
    }

    /**
     * Checks that all bridges have a {@link SupportedVersions} annotation defined
     */
    private void validateBridges(final Iterable<TSpringInterface> bridges)
    {
        for (final TSpringInterface bridge : bridges)
        {
            if (getSupportedVersions(bridge) == null)
            {
                throw new InvalidBridgeException("Bridge '" + bridge.getClass() + "' is missing " + SupportedVersions.class.getSimpleName() + " annotation");
            }
        }
    }

    private SupportedVersions getSupportedVersions(TSpringInterface bridge)
    {
        return bridge.getClass().getAnnotation(SupportedVersions.class);
    }

}
