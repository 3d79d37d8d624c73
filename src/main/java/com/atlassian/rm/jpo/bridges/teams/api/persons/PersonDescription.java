package com.atlassian.rm.jpo.bridges.teams.api.persons;

import com.google.common.base.Optional;

/**
 * What a new person is made of.
 */
public interface PersonDescription
{
    Optional<String> getTitle();

    Optional<String> getAvatarUrl();

    /**
     * Optional link to the issue tracker's user, by that user's id.
     */
    Optional<String> getJiraUserId();
}
