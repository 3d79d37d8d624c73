/*
 * Adapts the bridge's resource operations onto the team-management ResourceService obtained from
 * another plugin bundle. Every method follows the same path: create a fresh service accessor from
 * the injected provider, run a ServiceCallback against the live ResourceService, and translate
 * between bridge types and teams API types inside that callback. AvailabilityConverter maps
 * availabilities in both directions, from API entities when reading and to API entities when
 * creating or updating. Any exception from the accessor or the callback is passed to
 * ExceptionHandler, and its result is cast to the method's return type. No state is kept between
 * calls apart from the provider.
 */
package com.atlassian.rm.jpo.bridges.teams.impl00.resources;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.atlassian.rm.jpo.bridges.teams.api.resources.CreateResourceRequest;
import com.atlassian.rm.jpo.bridges.teams.api.resources.DefaultResource;
import com.atlassian.rm.jpo.bridges.teams.api.resources.Resource;
import com.atlassian.rm.jpo.bridges.teams.api.resources.ResourceServiceBridge;
import com.atlassian.rm.jpo.bridges.teams.api.resources.UpdateResourceRequest;
import com.atlassian.rm.jpo.bridges.teams.impl00.common.ExceptionHandler;
import com.atlassian.rm.jpo.bridges.teams.impl00.resources.availability.AvailabilityConverter;
import com.atlassian.rm.teams.api.resource.FullResourceDescription;
import com.atlassian.rm.teams.api.resource.ResourceService;
import com.atlassian.rm.teams.api.resource.availability.ResourceAvailability;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation 00 of the ResourceServiceBridge
 */
@Component ("com.atlassian.rm.jpo.bridges.teams.impl00.resources.ResourceServiceBridge00")
@SupportedVersions (all = true)
class ResourceServiceBridge00 implements ResourceServiceBridge
{
    // The only shared state, set once by the constructor. Each call asks it for a new accessor
    // rather than caching one, so the service is looked up at the time of use.
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    // Spring injects the provider through this constructor when it builds the component under the
    // bean name given in @Component.
    @Autowired
    public ResourceServiceBridge00(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    // Fetches the requested resources in one batch and returns them keyed by resource id. Ids the
    // service does not return are simply absent from the map.
    @Override
    public Map<Long, Resource> getResources(final Collection<Long> ids) throws TeamManagementException, PluginNotAvailableException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        // The accessor is created per call and used only inside the try block below, so a failure
        // to reach the service is also routed through ExceptionHandler.
        BundleServiceAccessor<ResourceService> serviceAccessor =
                bundleServiceAccessorProvider.createServiceAccessor(ResourceService.class);
        try
        {
            // The callback receives the resolved ResourceService. Anything it throws, checked or
            // not, surfaces from perform and lands in the catch block.
            Map<Long, Resource> resourceCollection =
                    serviceAccessor.perform(new ServiceCallback<ResourceService, Map<Long, Resource>>()
                    {
                        @Override
                        public Map<Long, Resource> perform(final ResourceService resourceService) throws Exception
                        {
                            // One getFullResources call covers all ids, which avoids a service
                            // round trip per id.
                            Collection<com.atlassian.rm.teams.api.resource.Resource<FullResourceDescription>> tmResources =
                                    resourceService.getFullResources(ids);
                            Map<Long, Resource> resources = Maps.newHashMap();
                            // Each API resource becomes a DefaultResource under its own id. If the
                            // service returned two entries with id 7, the second put would replace
                            // the first, leaving one entry for 7.
                            for (com.atlassian.rm.teams.api.resource.Resource<FullResourceDescription> resource : tmResources)
                            {
                                // Weekly hours and join and leave dates are copied unchanged from
                                // the full description. Only the availabilities need conversion
                                // into the bridge's types.
                                resources.put(resource.getId(),
                                        new DefaultResource(resource.getId(),
                                                resource.getTeamId(),
                                                resource.getPersonId(),
                                                resource.getDescription().getWeeklyHours(),
                                                resource.getDescription().getJoinDate(),
                                                resource.getDescription().getLeaveDate(),
                                                AvailabilityConverter.convertFromApiEntity(resource
                                                        .getDescription()
                                                        .getAvailabilities())
                                                ));
                            }
                            return resources;
                        }
                    });
            return resourceCollection;
        }
        catch (Exception e)
        {
            // The cast is unchecked. The caller receives whatever ExceptionHandler returns, viewed
            // as the map type.
            return ((Map<Long, Resource>) ExceptionHandler.handleException(e));
        }
    }

    // Returns the service's team ids for the given resources exactly as produced, with no
    // conversion or reordering by the bridge.
    @Override
    public Collection<Long> getTeamIdsForResources(final Collection<Long> ids) throws
            TeamManagementException, TeamManagementEntityNotAvailableException, RelatedEntityNotAvailableException,
            PluginNotAvailableException
    {
        BundleServiceAccessor<ResourceService> serviceAccessor = bundleServiceAccessorProvider
                .createServiceAccessor(ResourceService.class);
        try
        {
            Collection<Long> teamIds = serviceAccessor.perform(new ServiceCallback<ResourceService, Collection<Long>>()
            {
                @Override
                public Collection<Long> perform(final ResourceService resourceService) throws Exception
                {
                    return resourceService.getTeamIdForResources(ids);
                }
            });
            return teamIds;
        }
        catch (Exception e)
        {
            // A raw Collection cast of the handler's result, which the compiler accepts as
            // Collection<Long> without a check.
            return ((Collection) ExceptionHandler.handleException(e));
        }
    }

    // Creates a resource from the request and returns the new id that addResource reports.
    @Override
    public long createResource(
            final CreateResourceRequest createResourceRequest)
            throws TeamManagementException, PluginNotAvailableException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        BundleServiceAccessor<ResourceService> serviceAccessor = bundleServiceAccessorProvider
                .createServiceAccessor(ResourceService.class);
        try
        {
            return serviceAccessor.perform(new ServiceCallback<ResourceService, Long>()
            {
                @Override
                public Long perform(final ResourceService resourceService) throws Exception
                {
                    // The anonymous FullResourceDescription delegates each getter to the request.
                    // Values are therefore read whenever the service calls a getter, not copied at
                    // this point.
                    return resourceService.addResource(createResourceRequest.getTeamId(),
                            createResourceRequest.getPersonId(),
                            new FullResourceDescription()
                            {
                                @Override
                                public Optional<Long> getJoinDate()
                                {
                                    return createResourceRequest.getJoinDate();
                                }

                                @Override
                                public Optional<Long> getLeaveDate()
                                {
                                    return createResourceRequest.getLeaveDate();
                                }

                                @Override
                                public List<ResourceAvailability> getAvailabilities()
                                {
                                    // Converts bridge availabilities into API entities. This is
                                    // the reverse of the mapping in getResources, and it runs
                                    // again on every getAvailabilities call.
                                    return AvailabilityConverter.convertToApiEntity(createResourceRequest.getAvailabilities());
                                }

                                @Override
                                public Optional<Double> getWeeklyHours()
                                {
                                    return createResourceRequest.getWeeklyHours();
                                }
                            }
                    );
                }
            });
        }
        catch (Exception e)
        {
            // Unlike the other paths, the handler's result here is cast to Long and then unboxed
            // to the primitive return type.
            return ((Long) ExceptionHandler.handleException(e));
        }
    }

    // Deletes one resource by id and passes through the boolean result of deleteResource.
    @Override
    public boolean delete(final long id) throws TeamManagementException, PluginNotAvailableException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        BundleServiceAccessor<ResourceService> serviceAccessor = bundleServiceAccessorProvider
                .createServiceAccessor(ResourceService.class);
        try
        {
            return serviceAccessor.perform(new ServiceCallback<ResourceService, Boolean>()
            {
                @Override
                public Boolean perform(
                        final ResourceService resourceService)
                        throws Exception
                {
                    return resourceService.deleteResource(id);
                }
            });
        }
        catch (Exception e)
        {
            return (Boolean) ExceptionHandler.handleException(e);
        }
    }

    // Applies changes to an existing resource. Unlike createResource, the API request object is
    // built at once from the bridge request's current values.
    @Override
    public void update(final UpdateResourceRequest updateResourceRequest) throws TeamManagementException,
            PluginNotAvailableException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        BundleServiceAccessor<ResourceService> serviceAccessor = bundleServiceAccessorProvider
                .createServiceAccessor(ResourceService.class);
        try
        {
            serviceAccessor.perform(new ServiceCallback<ResourceService, Void>()
            {
                @Override
                public Void perform(final ResourceService resourceService) throws Exception
                {
                    resourceService.updateResource(new com.atlassian.rm.teams.api.resource.UpdateResourceRequest(updateResourceRequest.getId(),
                            updateResourceRequest.getWeeklyHours(),
                            updateResourceRequest.getJoinDate(),
                            updateResourceRequest.getLeaveDate(),
                            AvailabilityConverter.convertToApiEntity(updateResourceRequest.getAvailabilities())));
                    // A callback typed Void can only return null.
                    return null;
                }
            });
        }
        catch (Exception e)
        {
            // The handler's return value is discarded because this method returns nothing.
            ExceptionHandler.handleException(e);
        }
    }
}
