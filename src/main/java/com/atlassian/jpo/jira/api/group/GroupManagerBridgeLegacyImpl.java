/*
 * Serves group lookups on Jira before 7.0 by converting the ApplicationUser to a directory user
 * and asking the injected GroupManager for that user's groups.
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

@Component
@SupportedVersions(maxExclusive = "7.0")
public class GroupManagerBridgeLegacyImpl implements GroupManagerBridge
{
    private final GroupManager groupManager;

    @Autowired
    public GroupManagerBridgeLegacyImpl(final GroupManager groupManager)
    {
        this.groupManager = groupManager;
    }

    /**
     * The user is converted with ApplicationUsers.toDirectoryUser because the GroupManager call
     * used here takes a directory user rather than an ApplicationUser; the groups it returns are
     * passed back unchanged.
     */
    @Override
    public Collection<Group> getGroupsForUser(final ApplicationUser applicationUser)
    {
        // noinspection deprecation (we have to use this for pre 7.0 support)
        return groupManager.getGroupsForUser(ApplicationUsers.toDirectoryUser(applicationUser));
    }
}
