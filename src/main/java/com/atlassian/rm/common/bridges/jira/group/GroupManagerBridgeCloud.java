/*
 * Answers group queries over GroupManager. It passes a user's groups straight through, and it
 * searches group names by substring with exclusions and a result cap. It also reports which
 * requested names match no existing group. Search and filtering both load the full group list on
 * every call.
 */
package com.atlassian.rm.common.bridges.jira.group;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.group.GroupManagerBridgeCloud")
@SupportedVersions(all = true)
public class GroupManagerBridgeCloud implements GroupManagerBridge
{
    private final static Log LOGGER = Log.with(GroupManagerBridgeCloud.class);
    private final GroupManager groupManager;

    @Autowired
    public GroupManagerBridgeCloud(GroupManager groupManager)
    {
        this.groupManager = groupManager;
    }

    @Override
    public Collection<Group> getGroupsForUser(ApplicationUser applicationUserUser)
    {
        return groupManager.getGroupsForUser(applicationUserUser);
    }

    @Override
    public List<String> listGroups(String query, Collection<String> excludes, int maxResults)
    {
        // A null query or excludes fails with NullPointerException before any groups are read.
        Preconditions.checkNotNull(query);
        Preconditions.checkNotNull(excludes);

        LOGGER.debug("list groups for query: %s, excluding %s (max %d)", query, Joiner.on(",").join(excludes), maxResults);
        List<String> matchingGroupNames = Lists.newArrayList();
        for (Group group : groupManager.getAllGroups())
        {
            // The cap is checked before each group is examined. With maxResults 2 and matches a,
            // b, c, the loop stops after b. A value of 0 returns an empty list, and a negative
            // value never equals the size, so it sets no cap.
            if (matchingGroupNames.size() == maxResults)
            {
                break;
            }
            // The match ignores case, but exclusion is an exact, case-sensitive comparison. Query
            // "dev" matches "Developers", yet excluding "developers" does not remove it. An empty
            // query matches every group.
            if (group.getName().toLowerCase().contains(query.toLowerCase())
                && !excludes.contains(group.getName()))
            {
                matchingGroupNames.add(group.getName());
            }
        }
        LOGGER.debug("found groups: %s", Joiner.on(",").join(matchingGroupNames));
        return matchingGroupNames;
    }

    @Override
    public Set<String> filterNonExistingGroupNames(Set<String> names)
    {
        Preconditions.checkNotNull(names);

        LOGGER.debug("filter non existing group names: %s", Joiner.on(",").join(names));
        // Guava's Sets.difference returns a live view backed by names, not a copy. For names {a,
        // b} and existing {a}, the result is {b}. The comparison is case-sensitive.
        Sets.SetView<String> result = Sets.difference(names, getExistingGroupNames());
        LOGGER.debug("found %d non existing group names: %s", result.size(), Joiner.on(",").join(result));
        return result;
    }

    private Set<String> getExistingGroupNames()
    {
        Collection<Group> groups = groupManager.getAllGroups();
        // The set is presized to the group count to avoid rehashing while it fills.
        Set<String> names = Sets.newHashSetWithExpectedSize(groups.size());
        for (Group group : groups)
        {
            names.add(group.getName());
        }

        return names;
    }
}
