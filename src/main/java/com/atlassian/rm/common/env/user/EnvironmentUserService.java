/*
 * Contract for reading users: one by id, several as a map, a search with optional query, limit and
 * exclusions, and the active user's authorizations.
 */
package com.atlassian.rm.common.env.user;

import com.google.common.base.Optional;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Looks up the environment's users.
 */
public interface EnvironmentUserService
{
    Optional<User> getUser(String userId);

    Map<String, User> getUsers(Collection<String> userIds);

    List<User> findUsers(Optional<String> query, Optional<Integer> maxResults, Collection<String> userIdsToExclude);

    Optional<UserAuthorizations> getActiveUserAuthorizations();
}
