/*
 * Looks up a user's groups for API versions below 7.0, calling the group manager with a directory
 * user converted from the given application user.
 */
package com.atlassian.jpo.jira.api.group;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@SupportedVersions(maxExclusive = "7.0")
@Component
public class GroupManagerBridge61 implements GroupManagerBridge
{
    private final GroupManager groupManager;

    @Autowired
    public GroupManagerBridge61(final GroupManager groupManager)
    {
        this.groupManager = groupManager;
    }

    @Override
    public Collection<Group> getGroupsForUser(final ApplicationUser user)
    {
        // Converts with ApplicationUsers.toDirectoryUser before the call, whereas the 7.0 bridge
        // passes the application user straight through.
        return groupManager.getGroupsForUser(ApplicationUsers.toDirectoryUser(user));
    }
}
