// Stand-in for the issue tracker's API: decides the project permissions of users.
package com.atlassian.jira.security;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;

public interface PermissionManager
{
    boolean hasPermission(ProjectPermissionKey permissionKey, Project project, ApplicationUser user);

    boolean hasPermission(ProjectPermissionKey permissionKey, Issue issue, ApplicationUser user);

    /**
     * The permission by its legacy numeric id (see Permissions).
     */
    boolean hasPermission(int permissionId, Project project, ApplicationUser user);

    boolean hasPermission(int permissionId, Issue issue, ApplicationUser user);
}
