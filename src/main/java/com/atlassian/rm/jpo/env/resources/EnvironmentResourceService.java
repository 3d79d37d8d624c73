/*
 * Declares reading, creating, updating and deleting team resources by id, along with looking up
 * the team ids for a set of resources. Several methods also throw when team management is
 * unavailable or a related entity is missing.
 */
package com.atlassian.rm.jpo.env.resources;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.env.EnvironmentRelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.env.EnvironmentTeamManagementNotAvailableException;

import java.util.Collection;
import java.util.Map;

/**
 * The team memberships (resources) of the team management plug-in.
 */
public interface EnvironmentResourceService
{
    /**
     * Takes a batch of ids and returns a map keyed by resource id. Besides service failures, it
     * may throw DataValidationException or report that team management is unavailable.
     */
    Map<Long, Resource> getResources(Collection<Long> ids) throws EnvironmentServiceException, DataValidationException,
            EnvironmentTeamManagementNotAvailableException;

    Collection<Long> getTeamIdsForResources(Collection<Long> ids) throws EnvironmentServiceException;

    long createResource(EnvironmentCreateResourceRequest createResourceRequest) throws EnvironmentServiceException,
            EnvironmentTeamManagementNotAvailableException, EnvironmentRelatedEntityNotAvailableException;

    boolean deleteResource(long id) throws EnvironmentServiceException, EnvironmentTeamManagementNotAvailableException;

    UpdateResourceResult updateResource(EnvironmentUpdateResourceRequest updateResourceRequest)
            throws EnvironmentServiceException, DataValidationException, EnvironmentRelatedEntityNotAvailableException;
}
