/*
 * Immutable Team with an id, a title, an optional avatar URL and a shareable flag; DefaultDeepTeam
 * extends it to add members, so changes to this constructor reach that subclass.
 */
package com.atlassian.rm.jpo.bridges.teams.api.teams;

import com.google.common.base.Optional;

public class DefaultTeam implements Team
{
    private final long id;
    private final String title;
    /**
     * Optional because a team may have no avatar, matching CreateTeamRequest.
     */
    private final Optional<String> avatarUrl;
    private final boolean shareable;

    public DefaultTeam(final long id, final String title, final Optional<String> avatarUrl, final boolean shareable)
    {
        this.id = id;
        this.title = title;
        this.avatarUrl = avatarUrl;
        this.shareable = shareable;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public Optional<String> getAvatarUrl()
    {
        return avatarUrl;
    }

    @Override
    public boolean isShareable()
    {
        return shareable;
    }
}
