package com.atlassian.rm.jpo.bridges.teams.api.teams;

import com.google.common.base.Optional;

/**
 * New values for a team; absent values are left as they are.
 */
public interface UpdateTeamRequest
{
    long getTeamId();

    Optional<String> getTitle();

    /**
     * Named isShareable but returns an Optional, unlike Team's boolean isShareable.
     */
    Optional<Boolean> isShareable();
}
