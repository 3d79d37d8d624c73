/*
 * Looks up a user's groups for API versions from 7.0 upwards, handing the application user
 * directly to the group manager without conversion.
 */
package com.atlassian.jpo.jira.api.group;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The lower bound is inclusive and equals the exclusive upper bound of GroupManagerBridge61, so a
 * version of exactly 7.0 is handled here.
 */
@SupportedVersions(minInclusive = "7.0")
@Component
public class GroupManagerBridge70 implements GroupManagerBridge
{
    private final GroupManager groupManager;

    @Autowired
    public GroupManagerBridge70(final GroupManager groupManager)
    {
        this.groupManager = groupManager;
    }

    @Override
    public Collection<Group> getGroupsForUser(final ApplicationUser user)
    {
        return groupManager.getGroupsForUser(user);
    }
}
