// Stand-in for the issue tracker's API: looks up the host's users.
package com.atlassian.jira.user.util;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;

public interface UserManager
{
    /**
     * The user with this key, or null.
     */
    ApplicationUser getUserByKey(String userKey);

    /**
     * The user with this login name (any case), or null.
     */
    ApplicationUser getUserByName(String userName);

    Collection<Group> getAllGroups();

    Collection<ApplicationUser> getAllApplicationUsers();
}
