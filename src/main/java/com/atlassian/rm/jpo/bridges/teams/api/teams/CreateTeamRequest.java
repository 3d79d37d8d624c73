/*
 * Input for TeamServiceBridge.createTeam: title, optional avatar URL and shareable flag.
 */
package com.atlassian.rm.jpo.bridges.teams.api.teams;

import com.google.common.base.Optional;

public interface CreateTeamRequest
{
    String getTitle();

    Optional<String> getAvatarUrl();

    boolean isShareable();
}
