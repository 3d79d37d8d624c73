/*
 * Adapts Jira's group manager for the rest of the program: it looks up a user's groups, searches
 * group names, and reports which given names match no group. Both name methods walk the full list
 * from getAllGroups on every call, so each costs one pass over all groups.
 */
package com.atlassian.rm.common.bridges.jira.group;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.group.GroupManagerBridge812")
@SupportedVersions(all = true)
public class GroupManagerBridge812 implements GroupManagerBridge
{
    private final GroupManager groupManager;

    @Autowired
    public GroupManagerBridge812(GroupManager groupManager)
    {
        this.groupManager = groupManager;
    }

    @Override
    public Collection<Group> getGroupsForUser(ApplicationUser user)
    {
        return groupManager.getGroupsForUser(user);
    }

    @Override
    public List<String> listGroups(String query, Collection<String> excludes, int maxResults)
    {
        Preconditions.checkNotNull(query);
        Preconditions.checkNotNull(excludes);

        List<String> matchingGroupNames = Lists.newArrayList();
        for (Group group : groupManager.getAllGroups())
        {
            // The limit is checked before each group is tested, so a maxResults of 0 returns an
            // empty list and a negative value never matches and so sets no limit; names keep the
            // order getAllGroups gives them.
            if (matchingGroupNames.size() == maxResults)
            {
                break;
            }
            // Matching is a case-insensitive substring test, but exclusion is an exact,
            // case-sensitive name match: query "dev" matches "Developers" unless excludes holds
            // "Developers" itself.
            if (group.getName().toLowerCase().contains(query.toLowerCase())
                && !excludes.contains(group.getName()))
            {
                matchingGroupNames.add(group.getName());
            }
        }
        return matchingGroupNames;
    }

    @Override
    public Set<String> filterNonExistingGroupNames(Set<String> names)
    {
        Preconditions.checkNotNull(names);

        Set<String> existingGroupNames = Sets.newHashSet();
        for (Group group : groupManager.getAllGroups())
        {
            existingGroupNames.add(group.getName());
        }
        // Guava's difference is a view of the names that no group has, compared by exact name;
        // names {a, b} against groups {a} yields {b}.
        return Sets.difference(names, existingGroupNames);
    }
}
