package com.atlassian.rm.teams.api.resource;

import com.atlassian.rm.teams.api.common.RelatedEntityNotAvailableException;
import com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.teams.api.common.TeamManagementException;
import com.atlassian.rm.teams.api.resource.availability.ResourceAvailability;

import java.util.Collection;

/**
 * The persons in teams.
 */
public interface ResourceService
{
    /**
     * The resources of these ids that exist.
     */
    Collection<Resource<FullResourceDescription>> getFullResources(Collection<Long> ids) throws TeamManagementException;

    /**
     * The teams of the resources of these ids.
     */
    Collection<Long> getTeamIdForResources(Collection<Long> ids) throws TeamManagementException;

    /**
     * Puts the person in the team; fails with RelatedEntityNotAvailableException when either does not exist.
     */
    long addResource(long teamId, long personId, FullResourceDescription description)
            throws TeamManagementException, RelatedEntityNotAvailableException;

    boolean deleteResource(long id) throws TeamManagementException;

    /**
     * The declared TeamManagementEntityNotAvailableException is for a request id that names no
     * resource.
     */
    void updateResource(UpdateResourceRequest request) throws TeamManagementException, TeamManagementEntityNotAvailableException;

    /**
     * Gives the resource another availability; fails with TeamManagementEntityNotAvailableException when it does
     * not exist.
     */
    long addAvailability(long resourceId, ResourceAvailability availability)
            throws TeamManagementException, TeamManagementEntityNotAvailableException;

    /**
     * Whether the resource had an availability of this id to delete.
     */
    boolean deleteAvailability(long resourceId, long availabilityId) throws TeamManagementException;
}
