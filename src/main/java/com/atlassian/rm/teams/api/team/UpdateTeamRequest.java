/*
 * Immutable carrier of a team update: the team's id and an optional new title, sharing flag and
 * avatar URL, all fixed at construction.
 */
package com.atlassian.rm.teams.api.team;

import com.google.common.base.Optional;

/**
 * New values for a team; absent values are left as they are.
 */
public class UpdateTeamRequest
{
    private final long id;
    private final Optional<String> title;
    private final Optional<Boolean> shareable;
    /**
     * Unlike UpdatePersonRequest's nested Optionals, this has only one level, so the request can
     * name a new avatar but has no separate value for clearing it.
     */
    private final Optional<String> avatarUrl;

    public UpdateTeamRequest(final long id, final Optional<String> title, final Optional<Boolean> shareable, final Optional<String> avatarUrl)
    {
        this.id = id;
        this.title = title;
        this.shareable = shareable;
        this.avatarUrl = avatarUrl;
    }

    public long getId()
    {
        return id;
    }

    public Optional<String> getTitle()
    {
        return title;
    }

    public Optional<Boolean> getShareable()
    {
        return shareable;
    }

    public Optional<String> getAvatarUrl()
    {
        return avatarUrl;
    }
}
