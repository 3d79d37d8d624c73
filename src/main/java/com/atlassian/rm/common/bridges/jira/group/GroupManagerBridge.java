package com.atlassian.rm.common.bridges.jira.group;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * The host's user groups.
 */
public interface GroupManagerBridge
{
    /**
     * The groups the host reports for the user.
     */
    Collection<Group> getGroupsForUser(ApplicationUser user);

    /**
     * The names of at most maxResults groups whose name contains the query (any case), except the excluded names.
     */
    List<String> listGroups(String query, Collection<String> excludes, int maxResults);

    /**
     * The given names for which the host has no group.
     */
    Set<String> filterNonExistingGroupNames(Set<String> names);
}
