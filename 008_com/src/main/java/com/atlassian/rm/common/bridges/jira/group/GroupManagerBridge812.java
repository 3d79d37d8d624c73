package com.atlassian.rm.common.bridges.jira.group;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean named by its fully qualified class name, so beans from other bridge classes in this
 * package never collide on a simple name.
 */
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
        // Returns whatever the Jira group manager reports; no filtering or copying is done here.
        return groupManager.getGroupsForUser(user);
    }
}
