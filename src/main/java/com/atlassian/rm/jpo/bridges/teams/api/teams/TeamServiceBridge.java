/*
 * Contract for listing, reading, creating, updating and deleting teams in the team management
 * plug-in; getTeam gives the bare team while getDeepTeams also loads members and their persons.
 */
package com.atlassian.rm.jpo.bridges.teams.api.teams;

import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.google.common.base.Optional;

import java.util.Map;
import java.util.Set;

/**
 * Bridge to the teams of the team management plug-in.
 */
public interface TeamServiceBridge
{
    Optional<Team> getTeam(long teamId) throws TeamManagementException, RelatedEntityNotAvailableException,
            TeamManagementEntityNotAvailableException;

    Map<Long, DeepTeam> getDeepTeams(Set<Long> teamIds) throws TeamManagementException, RelatedEntityNotAvailableException,
            TeamManagementEntityNotAvailableException;

    long createTeam(CreateTeamRequest request) throws TeamManagementException, RelatedEntityNotAvailableException,
            TeamManagementEntityNotAvailableException;

    boolean deleteTeam(long teamId) throws TeamManagementException, RelatedEntityNotAvailableException,
            TeamManagementEntityNotAvailableException;

    /**
     * The result's getRollbackRequest is an UpdateTeamRequest, so passing it back to updateTeam
     * can undo the change.
     */
    UpdateTeamResult updateTeam(UpdateTeamRequest request) throws TeamManagementException, RelatedEntityNotAvailableException,
            TeamManagementEntityNotAvailableException;

    /**
     * Returns ids only; pass them to getDeepTeams, which takes a Set<Long> of the same type, to
     * load full teams.
     */
    Set<Long> getTeamIds() throws TeamManagementException, RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;
}
