/*
 * Contract for reading, creating, changing and deleting team memberships in the team management
 * plug-in; every method declares the same three checked exceptions.
 */
package com.atlassian.rm.jpo.bridges.teams.api.resources;

import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;

import java.util.Collection;
import java.util.Map;

/**
 * Bridge to the team memberships (resources) of the team management plug-in.
 */
public interface ResourceServiceBridge
{
    Map<Long, Resource> getResources(Collection<Long> ids) throws TeamManagementException,
            TeamManagementEntityNotAvailableException, RelatedEntityNotAvailableException;

    /**
     * Takes resource ids and returns team ids only, without saying which resource each team id
     * came from.
     */
    Collection<Long> getTeamIdsForResources(Collection<Long> ids) throws TeamManagementException,
            TeamManagementEntityNotAvailableException, RelatedEntityNotAvailableException;

    long createResource(CreateResourceRequest request) throws TeamManagementException,
            TeamManagementEntityNotAvailableException, RelatedEntityNotAvailableException;

    boolean delete(long id) throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException;

    /**
     * Build the request with UpdateResourceRequestBuilder, whose fields start absent, so only the
     * values actually set are changed.
     */
    void update(UpdateResourceRequest request) throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException;
}
