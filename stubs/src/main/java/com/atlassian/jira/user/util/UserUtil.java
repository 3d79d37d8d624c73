// Stand-in for the issue tracker's API: user administration.
package com.atlassian.jira.user.util;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.exception.AddException;
import com.atlassian.jira.exception.PermissionException;
import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;

public interface UserUtil
{
    void addUserToGroup(Group group, ApplicationUser userToAdd) throws PermissionException, AddException;

    void removeUserFromGroup(Group group, ApplicationUser userToRemove) throws PermissionException, RemoveException;

    /**
     * The users of the groups that hold the global permission SYSTEM_ADMIN.
     */
    Collection<ApplicationUser> getJiraSystemAdministrators();
}
