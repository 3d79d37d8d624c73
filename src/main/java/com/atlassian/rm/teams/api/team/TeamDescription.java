package com.atlassian.rm.teams.api.team;

import com.google.common.base.Optional;

/**
 * A team's title, avatar, and whether plans share it.
 */
public interface TeamDescription
{
    String getTitle();

    Optional<String> getAvatarUrl();

    /**
     * Only shared teams are found by TeamSearchService.findTeams.
     */
    boolean isShareable();
}
