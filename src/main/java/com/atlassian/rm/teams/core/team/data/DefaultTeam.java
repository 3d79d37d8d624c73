/*
 * Immutable pairing of a team id with its description, the base that DefaultDeepTeam extends with
 * members. Both values are stored without checks.
 */
package com.atlassian.rm.teams.core.team.data;

import com.atlassian.rm.teams.api.team.Team;
import com.atlassian.rm.teams.api.team.TeamDescription;

public class DefaultTeam implements Team
{
    private final long id;
    private final TeamDescription description;

    public DefaultTeam(final long id, final TeamDescription description)
    {
        this.id = id;
        this.description = description;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public TeamDescription getDescription()
    {
        return description;
    }
}
