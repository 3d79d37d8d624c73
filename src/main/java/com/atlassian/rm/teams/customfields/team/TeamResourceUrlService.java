package com.atlassian.rm.teams.customfields.team;

import org.springframework.stereotype.Component;

/**
 * The URLs of the images the Team field shows beside a team: the team management plug-in's web resources, as the
 * host serves them.
 */
@Component("com.atlassian.rm.teams.customfields.team.TeamResourceUrlService")
public class TeamResourceUrlService
{
    /**
     * The path is the host's resource download path, followed by the plug-in key and the
     * web-resource module key, separated by a colon.
     */
    private static final String RESOURCES = "/download/resources/com.atlassian.teams:team-field-resources/";

    public String getDefaultAvatarUrl()
    {
        return RESOURCES + "team-avatar.svg";
    }

    public String getSharedTeamIconUrl()
    {
        return RESOURCES + "shared-team.svg";
    }
}
