package com.atlassian.rm.teams.api.person;

import com.google.common.base.Optional;

/**
 * What a person is: a title, an avatar, and the host's user it may stand for.
 *
 * @param <U> how the host's user is given: its id, or the user itself
 */
public interface GeneralPersonDescription<U>
{
    Optional<String> getTitle();

    Optional<String> getAvatarUrl();

    /**
     * Absent when the person stands for no host user.
     */
    Optional<U> getJiraUser();
}
