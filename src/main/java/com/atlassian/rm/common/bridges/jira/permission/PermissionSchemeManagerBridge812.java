/*
 * Adapts the bridge's scheme removal to Jira's PermissionSchemeManager, which Spring injects
 * through the constructor; the single method forwards the project unchanged and adds no checks of
 * its own.
 */
package com.atlassian.rm.common.bridges.jira.permission;

import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.permission.PermissionSchemeManagerBridge812")
@SupportedVersions(all = true)
public class PermissionSchemeManagerBridge812 implements PermissionSchemeManagerBridge
{

    private final PermissionSchemeManager permissionSchemeManager;

    @Autowired
    public PermissionSchemeManagerBridge812(final PermissionSchemeManager permissionSchemeManager)
    {
        this.permissionSchemeManager = permissionSchemeManager;
    }


    @Override
    public void removeSchemesFromProject(final Project project)
    {
        // Delegates directly, so any exception or handling of an unusual project is whatever
        // PermissionSchemeManager does.
        permissionSchemeManager.removeSchemesFromProject(project);
    }
}
