/*
 * Exposes team-management resource operations (lookup, team lookup, create, delete and update) to
 * the environment layer. It delegates each one to a ResourceServiceBridge fetched from the
 * injected proxy and converts between bridge types and environment types. Every public method
 * follows the same shape: obtain the bridge, call it, convert the result, and translate failures.
 * PluginNotAvailableException becomes EnvironmentTeamManagementNotAvailableException, and anything
 * not matched earlier becomes EnvironmentServiceException. Bridge resources become DefaultResource
 * instances, with availabilities passed through ResourceAvailabilityConverter. An update reads the
 * resource before changing it, so the caller receives the pre-update state.
 */
package com.atlassian.rm.jpo.env.resources;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.atlassian.rm.jpo.bridges.teams.api.resources.CreateResourceRequest;
import com.atlassian.rm.jpo.bridges.teams.api.resources.ResourceServiceBridge;
import com.atlassian.rm.jpo.bridges.teams.api.resources.ResourceServiceBridgeProxy;
import com.atlassian.rm.jpo.bridges.teams.api.resources.UpdateResourceRequest;
import com.atlassian.rm.jpo.bridges.teams.api.resources.UpdateResourceRequestBuilder;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.EnvironmentRelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.env.EnvironmentTeamManagementNotAvailableException;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Transforms bridged results into api results
 */
@Component ("com.atlassian.rm.jpo.env.resources.JiraResourceService")
public class JiraResourceService implements EnvironmentResourceService
{
    // Holds only the proxy; the bridge itself is requested from it anew on every operation, so no
    // bridge instance is kept between calls.
    private final ResourceServiceBridgeProxy resourceServiceBridgeProxy;

    @Autowired
    public JiraResourceService(ResourceServiceBridgeProxy resourceServiceBridgeProxy)
    {
        this.resourceServiceBridgeProxy = resourceServiceBridgeProxy;
    }

    @Override
    public Map<Long, Resource> getResources(Collection<Long> ids) throws EnvironmentServiceException, DataValidationException, EnvironmentTeamManagementNotAvailableException
    {
        try
        {
            // get raw resources
            ResourceServiceBridge resourceServiceBridge = resourceServiceBridgeProxy.get();
            Map<Long, com.atlassian.rm.jpo.bridges.teams.api.resources.Resource> bridgedResources = resourceServiceBridge.getResources(ids);

            // transform resources and put into map
            Map<Long, Resource> resourceMap = Maps.newHashMap();
            // Copies into a new HashMap keyed by the ids the bridge actually returned; a requested
            // id the bridge does not return is simply absent from the result rather than mapped to
            // null.
            for (Long resourceId : bridgedResources.keySet())
            {
                com.atlassian.rm.jpo.bridges.teams.api.resources.Resource bridgedResource = bridgedResources.get(resourceId);
                // Each bridged field maps one-to-one onto the DefaultResource constructor, and
                // only availabilities need conversion through
                // ResourceAvailabilityConverter.fromApiEntity. The same mapping is repeated in
                // transformResource, so a new field has to be added in both places.
                resourceMap.put(resourceId, new DefaultResource(bridgedResource.getId(), bridgedResource.getTeamId(), bridgedResource.getPersonId(), bridgedResource.getWeeklyHours(), bridgedResource.getJoinDate(), bridgedResource.getLeaveDate(),
                        ResourceAvailabilityConverter.fromApiEntity(bridgedResource.getAvailabilities())));
            }
            return resourceMap;
        }
        catch (PluginNotAvailableException e)
        {
            // Caught ahead of the general handler so a missing team-management plugin keeps its
            // own exception type instead of being folded into EnvironmentServiceException.
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception e)
        {
            // Any other failure from the bridge lookup, the bridge call or the conversion loop is
            // wrapped, so callers do not see the bridge's own exception types from this method.
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public Collection<Long> getTeamIdsForResources(Collection<Long> ids) throws EnvironmentServiceException
    {
        try
        {
            ResourceServiceBridge resourceServiceBridge = resourceServiceBridgeProxy.get();
            // Returns the bridge's collection as is, with no conversion or copying.
            return resourceServiceBridge.getTeamIdsForResources(ids);
        }
        catch (PluginNotAvailableException e)
        {
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public long createResource(final EnvironmentCreateResourceRequest createResourceRequest)
            throws EnvironmentServiceException, EnvironmentTeamManagementNotAvailableException, EnvironmentRelatedEntityNotAvailableException
    {
        try
        {
            ResourceServiceBridge resourceServiceBridge = resourceServiceBridgeProxy.get();
            // The request is converted before the bridge call, so a failure while converting
            // availabilities stops creation before anything reaches the bridge. The returned id is
            // the bridge's value unchanged.
            return resourceServiceBridge.createResource(transformResourceRequest(createResourceRequest));
        }
        catch (RelatedEntityNotAvailableException e)
        {
            // Caught first so the related-entity case keeps its own type; the original exception
            // is not attached as a cause.
            throw new EnvironmentRelatedEntityNotAvailableException();
        }
        catch (PluginNotAvailableException e)
        {
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception e)
        {
            //to ensure correct behaviour in any case
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public boolean deleteResource(final long id) throws EnvironmentServiceException, EnvironmentTeamManagementNotAvailableException
    {
        try
        {
            ResourceServiceBridge resourceServiceBridge = resourceServiceBridgeProxy.get();
            // Passes the bridge's boolean result through unchanged.
            return resourceServiceBridge.delete(id);
        }
        catch (PluginNotAvailableException e)
        {
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public UpdateResourceResult updateResource(final EnvironmentUpdateResourceRequest environmentUpdateResourceRequest)
            throws EnvironmentServiceException, DataValidationException, EnvironmentRelatedEntityNotAvailableException
    {
        try
        {
            // get pre-update resource data
            com.atlassian.rm.jpo.bridges.teams.api.resources.Resource preUpdateResource = getResource(environmentUpdateResourceRequest.getId());

            // Team and person are not set on the builder. Only the id, weekly hours, join and
            // leave dates, and converted availabilities are carried into the bridge request.
            UpdateResourceRequest updateResourceRequest = new UpdateResourceRequestBuilder(environmentUpdateResourceRequest.getId())
                    .setWeeklyHours(environmentUpdateResourceRequest.getWeeklyHours())
                    .setJoinDate(environmentUpdateResourceRequest.getJoinDate())
                    .setLeaveDate(environmentUpdateResourceRequest.getLeaveDate())
                    .setAvailabilities(ResourceAvailabilityConverter.toApiEntity(environmentUpdateResourceRequest.getAvailabilities()))
                    .build();

            // execute resource update
            final ResourceServiceBridge resourceServiceBridge = resourceServiceBridgeProxy.get();
            resourceServiceBridge.update(updateResourceRequest);

            // The snapshot is converted only after the bridge update has returned, so a conversion
            // failure here is raised after the update was already sent.
            return createUpdateResourceResult(preUpdateResource);
        }
        catch (PluginNotAvailableException e)
        {
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (RelatedEntityNotAvailableException e)
        {
            // getResource turns its own RelatedEntityNotAvailableException into
            // TeamManagementException. A related-entity failure during the pre-update read
            // therefore does not arrive at this handler.
            throw new EnvironmentRelatedEntityNotAvailableException();
        }
        catch (EnvironmentEntityNotFoundException e)
        {
            // Rethrown unchanged so the not-found case from getResource is not wrapped by the
            // general handler below.
            throw e;
        }
        catch (Exception e)
        {
            //to ensure correct behaviour in any case
            throw new EnvironmentServiceException(e);
        }
    }

    // Converts availabilities once, eagerly, and captures the list; the other getters read the
    // environment request on each call. For example, calling getAvailabilities twice returns the
    // same list instance, while getWeeklyHours asks createResourceRequest every time.
    private CreateResourceRequest transformResourceRequest(final EnvironmentCreateResourceRequest createResourceRequest) throws DataValidationException
    {
        final List<com.atlassian.rm.jpo.bridges.teams.api.resources.availability.ResourceAvailability> availabilities = ResourceAvailabilityConverter.toApiEntity(createResourceRequest.getAvailabilities());
        return new CreateResourceRequest()
        {
            @Override
            public long getTeamId()
            {
                return createResourceRequest.getTeamId();
            }

            @Override
            public long getPersonId()
            {
                return createResourceRequest.getPersonId();
            }

            @Override
            public Optional<Double> getWeeklyHours()
            {
                return createResourceRequest.getWeeklyHours();
            }

            @Override
            public List<com.atlassian.rm.jpo.bridges.teams.api.resources.availability.ResourceAvailability> getAvailabilities()
            {
                return availabilities;
            }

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
        };
    }

    // Loads a single resource through the batch lookup, using a one-element id list. Both a
    // missing key and TeamManagementEntityNotAvailableException become
    // EnvironmentEntityNotFoundException, while RelatedEntityNotAvailableException is rewrapped as
    // TeamManagementException.
    private com.atlassian.rm.jpo.bridges.teams.api.resources.Resource getResource(long id) throws PluginNotAvailableException, TeamManagementException, EnvironmentEntityNotFoundException
    {
        try
        {
            Map<Long, com.atlassian.rm.jpo.bridges.teams.api.resources.Resource> resources = resourceServiceBridgeProxy.get().getResources(Lists.newArrayList(id));
            if (!resources.containsKey(id))
            {
                throw new EnvironmentEntityNotFoundException(String.format("Could not load resource with id %s from team management.", id));
            }
            return resources.get(id);
        }
        catch (TeamManagementEntityNotAvailableException e)
        {
            throw new EnvironmentEntityNotFoundException(e);
        }
        catch (RelatedEntityNotAvailableException e)
        {
            throw new TeamManagementException(e);
        }
    }

    // Converts the pre-update resource once when the result is built, so getPreUpdateResourceData
    // returns the same DefaultResource instance on every call.
    private UpdateResourceResult createUpdateResourceResult(com.atlassian.rm.jpo.bridges.teams.api.resources.Resource preUpdateResource) throws DataValidationException
    {
        final Resource transformedResource = transformResource(preUpdateResource);
        return new UpdateResourceResult()
        {
            @Override
            public Resource getPreUpdateResourceData()
            {
                return transformedResource;
            }
        };
    }

    // Uses the same field mapping as getResources; availabilities go through fromApiEntity and
    // every other field is copied directly.
    private Resource transformResource(com.atlassian.rm.jpo.bridges.teams.api.resources.Resource preUpdateResource) throws DataValidationException
    {
        return new DefaultResource(preUpdateResource.getId(), preUpdateResource.getTeamId(), preUpdateResource.getPersonId(), preUpdateResource.getWeeklyHours(), preUpdateResource.getJoinDate(), preUpdateResource.getLeaveDate(),
                ResourceAvailabilityConverter.fromApiEntity(preUpdateResource.getAvailabilities()));
    }
}
