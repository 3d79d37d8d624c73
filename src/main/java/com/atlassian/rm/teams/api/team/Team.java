/*
 * A stored team, known by its id, with its title, avatar and sharing.
 */
package com.atlassian.rm.teams.api.team;

public interface Team
{
    long getId();

    TeamDescription getDescription();
}
