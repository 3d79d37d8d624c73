package com.atlassian.rm.teams.api.team;

import com.atlassian.rm.teams.api.common.TeamManagementException;
import com.google.common.base.Optional;

import java.util.List;

/**
 * Searches shared teams only; maxResults caps the length of the list.
 */
public interface TeamSearchService
{
    /**
     * At most maxResults shared teams whose title holds the query (any, when it is absent).
     */
    List<Team> findTeams(Optional<String> query, int maxResults) throws TeamManagementException;
}
