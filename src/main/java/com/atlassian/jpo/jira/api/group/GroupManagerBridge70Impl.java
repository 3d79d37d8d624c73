/*
 * Serves group lookups on Jira 7.0 and later by passing the ApplicationUser straight to the
 * injected GroupManager.
 */
package com.atlassian.jpo.jira.api.group;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(minInclusive = "7.0")
public class GroupManagerBridge70Impl implements GroupManagerBridge
{
    private final GroupManager groupManager;

    @Autowired
    public GroupManagerBridge70Impl(final GroupManager groupManager)
    {
        this.groupManager = groupManager;
    }

    @Override
    public Collection<Group> getGroupsForUser(final ApplicationUser user)
    {
        // The user goes through unchanged, and the manager's collection is returned as is.
        return groupManager.getGroupsForUser(user);
    }
}
