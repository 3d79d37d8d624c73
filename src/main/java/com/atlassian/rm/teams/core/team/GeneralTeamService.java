package com.atlassian.rm.teams.core.team;

import com.atlassian.rm.teams.api.common.TeamManagementException;
import com.atlassian.rm.teams.api.team.Team;
import com.google.common.base.Optional;

/**
 * The teams, as the team management's own parts (the Team field) read them.
 */
public interface GeneralTeamService
{
    /**
     * Absent when no team has this id.
     */
    Optional<Team> getTeam(long id) throws TeamManagementException;
}
