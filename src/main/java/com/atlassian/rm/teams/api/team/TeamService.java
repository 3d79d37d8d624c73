package com.atlassian.rm.teams.api.team;

import com.atlassian.rm.teams.api.common.TeamManagementException;

import java.util.Collection;

/**
 * Ids that name no team are left out of the answer.
 */
public interface TeamService
{
    /**
     * The ids among these that name a team.
     */
    Collection<Long> getTeamIdsThatExist(Collection<Long> ids) throws TeamManagementException;
}
