// Stand-in for the issue tracker's API: the host's global permissions (legacy numeric ids, see Permissions).
package com.atlassian.jira.security;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;

public interface GlobalPermissionManager
{
    boolean hasPermission(int permissionId, ApplicationUser user);

    /**
     * The names of the groups the permission is granted to.
     */
    Collection<String> getGroupNames(int permissionId);
}
