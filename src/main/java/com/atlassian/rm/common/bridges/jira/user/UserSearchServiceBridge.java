package com.atlassian.rm.common.bridges.jira.user;

import com.atlassian.jira.user.ApplicationUser;
import com.google.common.base.Optional;

import java.util.Collection;
import java.util.List;

/**
 * Finds the host's users by name, as a user sees them.
 */
public interface UserSearchServiceBridge
{
    /**
     * At most maxResults users whose name matches the query, except the excluded ones.
     */
    List<ApplicationUser> findUsersByName(ApplicationUser searcher, String query, Optional<Integer> maxResults, Collection<String> excludes);
}
