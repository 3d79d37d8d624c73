/*
 * Reads, creates, updates and deletes teams. The deep reads fill in each team's resources with
 * full resource descriptions and with persons resolved to their host users. getTeam gives only the
 * team's id and description.
 */
package com.atlassian.rm.teams.api.team;

import com.atlassian.rm.teams.api.common.TeamManagementException;
import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.JiraUser;
import com.atlassian.rm.teams.api.resource.FullResourceDescription;
import com.google.common.base.Optional;

import java.util.Map;
import java.util.Set;

/**
 * The teams with their members in full, and the host's users the members stand for.
 */
public interface FullEnrichedTeamService
{
    /**
     * Absent when no team has this id.
     */
    Optional<Team> getTeam(long id) throws TeamManagementException;

    /**
     * Absent when no team has this id.
     */
    Optional<DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> getDeepTeam(long id) throws TeamManagementException;

    /**
     * The teams of these ids that exist.
     */
    Map<Long, DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> getDeepTeams(Set<Long> ids) throws TeamManagementException;

    Set<Long> getTeamIds() throws TeamManagementException;

    long createTeam(TeamDescription description) throws TeamManagementException;

    boolean deleteTeam(long id) throws TeamManagementException;

    void updateTeam(UpdateTeamRequest request) throws TeamManagementException;
}
