/*
 * Picks bridge implementations from an injected collection. A bridge is kept when its version
 * annotations accept a requested api version and, when it carries RequiredFeatures, when feature
 * flags read through an optional FeatureAccessor are in the required on or off state. The
 * constructor validates every bridge before any lookup, so later lookups can assume each bridge
 * has version annotations and that an accessor exists for any feature-annotated bridge.
 * getSupportedBridge returns one match and prefers DevelopmentImplementation classes.
 * getAllVersionCompatibleBridges returns every version match and ignores features.
 */
package com.atlassian.rm.common.bridges.api;

import com.atlassian.annotations.tenancy.TenancyScope;
import com.atlassian.annotations.tenancy.TenantAware;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Selects bridge implementations by supported api version and required features.
 */
public class BridgeManager<TSpringInterface>
{
    @TenantAware(TenancyScope.TENANTED)
    private final Iterable<TSpringInterface> bridges;
    /**
     * Absent when the one-argument constructor is used. Validation then rejects any bridge
     * annotated with RequiredFeatures.
     */
    private final Optional<FeatureAccessor> darkFeatureAccessor;

    public BridgeManager(final Iterable<TSpringInterface> bridges)
    {
        this(bridges, Optional.<FeatureAccessor>absent());
    }

    public BridgeManager(final Iterable<TSpringInterface> bridges, final Optional<FeatureAccessor> darkFeatureAccessor)
    {
        this.bridges = bridges;
        this.darkFeatureAccessor = darkFeatureAccessor;
        // Runs after both fields are set because it reads darkFeatureAccessor. A bad bridge fails
        // construction instead of a later lookup.
        this.validateBridges(bridges);
    }

    /** Returns a supported bridge for the api version, preferring development implementations. */
    public Optional<TSpringInterface> getSupportedBridge(final Version apiVersion)
    {
        //find bridges that support this api version
        final Iterable<TSpringInterface> availableBridges = Iterables.filter(bridges,
                new Predicate<TSpringInterface>()
                {
                    @Override
                    public boolean apply(final TSpringInterface bridge)
                    {
                        // Version support is checked first. Feature flags are only consulted for
                        // bridges that pass it.
                        if (BridgeManager.this.isApiVersionSupported(bridge, apiVersion))
                        {
                            final RequiredFeatures requiredFeatures = bridge.getClass().getAnnotation(RequiredFeatures.class);

                            if (requiredFeatures != null)
                            {
                                // Relies on the constructor having thrown if a RequiredFeatures
                                // bridge was given without an accessor.
                                final FeatureAccessor featureAccessor = darkFeatureAccessor.get();
                                // Every key in value() must be enabled, and any enabled key in
                                // unless() excludes the bridge. For example, value={"a"} and
                                // unless={"b"} passes only when a is on and b is off.
                                for (String key : requiredFeatures.value())
                                {
                                    if (!featureAccessor.isEnabled(key))
                                    {
                                        return false;
                                    }
                                }
                                for (String key : requiredFeatures.unless())
                                {
                                    if (featureAccessor.isEnabled(key))
                                    {
                                        return false;
                                    }
                                }
                            }

                            return true;
                        }
                        else
                        {
                            return false;
                        }
                    }
                });

        // Iterables.filter is a lazy view. This check, tryFind and the final iterator().next()
        // each re-run the predicate over the bridges.
        if (!availableBridges.iterator().hasNext())
        {
            return Optional.absent();
        }

        //try to find a dev bridge first, then return the first available bridge
        final Optional<TSpringInterface> devAnnotatedBridge = Iterables.tryFind(availableBridges,
                new Predicate<TSpringInterface>()
                {
                    @Override
                    public boolean apply(@Nullable final TSpringInterface bridge)
                    {
                        // Only the bridge's own class is checked for the annotation.
                        return bridge != null && bridge.getClass().isAnnotationPresent(DevelopmentImplementation.class);
                    }
                });
        // Falls back to the first qualifying bridge in iteration order. Qualifying bridges [A,
        // DevB] yield DevB, and [A, C] yield A.
        return devAnnotatedBridge.or(Optional.of(availableBridges.iterator().next()));
    }

    /**
     * Checks versions only, keeping the original order in a new list. The list is empty when
     * nothing matches.
     */
    public Collection<TSpringInterface> getAllVersionCompatibleBridges(final Version apiVersion)
    {
        List<TSpringInterface> supportedBridges = Lists.newArrayList();
        for (final TSpringInterface bridge : bridges)
        {
            if (isApiVersionSupported(bridge, apiVersion))
            {
                supportedBridges.add(bridge);
            }
        }
        return supportedBridges;
    }

    /**
     * True if any declared SupportedVersions entry accepts apiVersion. An empty list gives false.
     */
    private boolean isApiVersionSupported(TSpringInterface bridge, Version apiVersion)
    {
        final List<SupportedVersions> supportedVersions = SupportedVersionsUtils.getAllSupportedVersions(bridge);
        for (SupportedVersions supportedVersion : supportedVersions)
        {
            if (apiVersion.isSupported(supportedVersion))
            {
                return true;
            }
        }
        return false;
    }

    private void validateBridges(Iterable<TSpringInterface> bridges)
    {
        // Throws on the first offending bridge. A missing version annotation is checked before the
        // feature-accessor requirement.
        for (final TSpringInterface bridge : bridges)
        {
            if (SupportedVersionsUtils.getAllSupportedVersions(bridge).isEmpty())
            {
                throw new InvalidBridgeException("Bridge '" + bridge.getClass() + "' requires a SupportedVersions or MultipleSupportedVersions annotation.");
            }

            final RequiredFeatures requiredFeatures = bridge.getClass().getAnnotation(RequiredFeatures.class);

            if (requiredFeatures == null)
            {
                continue;
            }

            if (!darkFeatureAccessor.isPresent())
            {
                throw new InvalidBridgeException("Bridge '" + bridge.getClass() + "' has a Dark Feature annotation but no dark feature accessor is provided.");
            }
        }

    }

    /**
     * Returns the stored iterable itself, including bridges that match no version or feature
     * rules.
     */
    Iterable<TSpringInterface> getAllBridges()
    {
        return bridges;
    }

}
