// Stand-in for the issue tracker's API: the host's groups.
package com.atlassian.jira.security.groups;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;

public interface GroupManager
{
    Collection<Group> getGroupsForUser(ApplicationUser user);

    Collection<Group> getAllGroups();

    /**
     * The group with this name (any case), or null.
     */
    Group getGroup(String groupName);

    void addUserToGroup(ApplicationUser user, Group group);
}
