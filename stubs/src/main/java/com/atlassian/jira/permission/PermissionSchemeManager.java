// Stand-in for the issue tracker's API: the permission schemes of projects.
package com.atlassian.jira.permission;

import com.atlassian.jira.project.Project;

public interface PermissionSchemeManager
{
    void flushSchemeEntities();

    /**
     * Detaches every permission scheme from the project, which then uses the default scheme.
     */
    void removeSchemesFromProject(Project project);
}
