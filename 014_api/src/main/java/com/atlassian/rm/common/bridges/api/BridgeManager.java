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
 * Chooses the correct bridge implementation for the given API version.
 *
 * @param <TSpringInterface> the service to be found for the API version
 */
public class BridgeManager<TSpringInterface>
{
    /**
     * The bridges are kept as given and iterated again on every lookup, so a live collection is
     * seen as it stands at call time.
     */
    @TenantAware(TenancyScope.TENANTED)
    private final Iterable<TSpringInterface> bridges;
    private final Optional<FeatureAccessor> darkFeatureAccessor;

    /**
     * Instantiates a new bridge manager with only {@link SupportedVersions} annotations.
     *
     * @param bridges implementations of the service interface
     */
    public BridgeManager(Iterable<TSpringInterface> bridges)
    {
        this(bridges, Optional.<FeatureAccessor>absent());
    }

    /**
     * Instantiates a new bridge manager that also supports {@link RequiredFeatures} annotations.
     *
     * @param bridges            implementations of the service interface
     * @param darkFeatureAccessor implementation of dark feature support
     */
    public BridgeManager(
            Iterable<TSpringInterface> bridges,
            Optional<FeatureAccessor> darkFeatureAccessor)
    {
        this.bridges = bridges;
        this.darkFeatureAccessor = darkFeatureAccessor;
        // Validation runs after both fields are set because it reads the dark feature accessor; a
        // bridge without version annotations, or with RequiredFeatures but no accessor, fails
        // construction.
        validateBridges(bridges);
    }

    /**
     * Chooses a bridge implementation that supports the given API version and whose feature requirements are met.
     * A bridge annotated with {@link DevelopmentImplementation} is preferred; otherwise the first match is returned.
     *
     * @param apiVersion the registered API version of the application
     * @return the service implementation that supports the API version
     */
    public Optional<TSpringInterface> getSupportedBridge(final Version apiVersion)
    {
        // The filter is lazy: the predicate runs again for each of the three passes below, so
        // feature flags are read up to three times per lookup.
        Iterable<TSpringInterface> availableBridges = Iterables.filter(bridges, new Predicate<TSpringInterface>()
        {
            @Override
            public boolean apply(TSpringInterface bridge)
            {
                if (isApiVersionSupported(bridge, apiVersion))
                {
                    RequiredFeatures requiredFeatures = bridge.getClass().getAnnotation(RequiredFeatures.class);
                    if (requiredFeatures != null)
                    {
                        // Calling get is safe here only because construction rejects
                        // RequiredFeatures bridges when the accessor is absent.
                        FeatureAccessor featureAccessor = darkFeatureAccessor.get();
                        for (String key : requiredFeatures.value())
                        {
                            if (!featureAccessor.isEnabled(key))
                            {
                                // Every key in value must be enabled; one disabled key excludes
                                // the bridge.
                                return false;
                            }
                        }
                        for (String key : requiredFeatures.unless())
                        {
                            if (featureAccessor.isEnabled(key))
                            {
                                // Any enabled key in unless excludes the bridge, even when all
                                // required keys are on.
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

        // An empty result is reported as absent rather than as an exception, leaving the choice to
        // the caller.
        if (!availableBridges.iterator().hasNext())
        {
            return Optional.absent();
        }

        // if a bridge is tagged with DevelopmentImplementation prefer that.
        final Optional<TSpringInterface> devAnnotatedBridge = Iterables.tryFind(availableBridges, new Predicate<TSpringInterface>()
        {
            @Override
            public boolean apply(@Nullable TSpringInterface bridge)
            {
                return bridge != null && bridge.getClass().isAnnotationPresent(DevelopmentImplementation.class);
            }
        });

        // Without a development bridge the first match in iteration order wins, so the order of
        // the beans decides between overlapping bridges.
        return devAnnotatedBridge.or(Optional.of(availableBridges.iterator().next()));
    }

    /**
     * Return all bridge implementations that are compatible with a given API version.
     *
     * @param apiVersion the registered API version
     * @return all compatible bridge implementations
     */
    public Collection<TSpringInterface> getAllVersionCompatibleBridges(Version apiVersion)
    {
        List<TSpringInterface> supportedBridges = Lists.newArrayList();
        for (TSpringInterface bridge : bridges)
        {
            if (isApiVersionSupported(bridge, apiVersion))
            {
                supportedBridges.add(bridge);
            }
        }

        return supportedBridges;
    }

    private boolean isApiVersionSupported(TSpringInterface bridge, Version apiVersion)
    {
        // One matching annotation is enough; a bridge with several ranges is supported if any one
        // of them fits.
        for (SupportedVersions supportedVersions : SupportedVersionsUtils.getAllSupportedVersions(bridge))
        {
            if (apiVersion.isSupported(supportedVersions))
            {
                return true;
            }
        }

        return false;
    }

    private void validateBridges(Iterable<TSpringInterface> bridges)
    {
        for (TSpringInterface bridge : bridges)
        {
            Collection<SupportedVersions> allSupportedVersions = SupportedVersionsUtils.getAllSupportedVersions(bridge);
            if (allSupportedVersions.isEmpty())
            {
                throw new InvalidBridgeException("Bridge '" + bridge.getClass() +
                        "' requires a SupportedVersions or MultipleSupportedVersions annotation.");
            }

            RequiredFeatures requiredFeatures = bridge.getClass().getAnnotation(RequiredFeatures.class);
            if (requiredFeatures != null && !darkFeatureAccessor.isPresent())
            {
                throw new InvalidBridgeException("Bridge '" + bridge.getClass() +
                        "' has a Dark Feature annotation but no dark feature accessor is provided.");
            }
        }
    }
}
