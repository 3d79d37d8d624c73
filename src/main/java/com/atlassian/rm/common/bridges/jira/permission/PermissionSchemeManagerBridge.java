package com.atlassian.rm.common.bridges.jira.permission;

import com.atlassian.jira.project.Project;

/**
 * The permission schemes of projects.
 */
public interface PermissionSchemeManagerBridge
{
    /**
     * Acts on all of the project's schemes, not on a chosen one.
     */
    void removeSchemesFromProject(Project project);
}
