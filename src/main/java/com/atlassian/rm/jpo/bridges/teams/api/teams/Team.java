package com.atlassian.rm.jpo.bridges.teams.api.teams;

import com.google.common.base.Optional;

/**
 * A team of the team management plug-in.
 */
public interface Team
{
    long getId();

    String getTitle();

    Optional<String> getAvatarUrl();

    /**
     * Whether the team is shared; UpdateTeamRequest can change it.
     */
    boolean isShareable();
}
