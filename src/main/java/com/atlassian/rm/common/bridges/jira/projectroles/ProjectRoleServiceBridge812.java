/*
 * Passes project role lookups and role membership changes straight through to Jira's
 * ProjectRoleService, registered as a Spring component under its fully qualified class name. No
 * method here checks or reports errors itself. Each hands the caller's ErrorCollection to the
 * service, so the caller inspects that collection after the call to learn what the service
 * recorded.
 */
package com.atlassian.rm.common.bridges.jira.projectroles;

import com.atlassian.jira.bc.projectroles.ProjectRoleService;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.projectroles.ProjectRoleServiceBridge812")
@SupportedVersions (all = true)
public class ProjectRoleServiceBridge812 implements ProjectRoleServiceBridge
{
    private final ProjectRoleService projectRoleService;

    @Autowired
    public ProjectRoleServiceBridge812(ProjectRoleService projectRoleService)
    {
        this.projectRoleService = projectRoleService;
    }

    @Override
    public ProjectRole getProjectRoleByName(String name, ErrorCollection errorCollection)
    {
        // The caller's errorCollection is passed as-is, so any messages the service records end up
        // in the caller's own collection.
        return projectRoleService.getProjectRoleByName(name, errorCollection);
    }

    @Override
    public void addActorsToProjectRole(final Collection<String> actors, final ProjectRole projectRole, final Project project, final String type, final ErrorCollection errorCollection)
    {
        // Actors, role, project and type are forwarded unchanged; removal below follows the same
        // pattern with the same kind of arguments.
        projectRoleService.addActorsToProjectRole(actors, projectRole, project, type, errorCollection);
    }

    @Override
    public void removeActorsFromProjectRole(final Collection<String> actors, final ProjectRole projectRole, final Project project, final String type, final ErrorCollection errorCollection)
    {
        projectRoleService.removeActorsFromProjectRole(actors, projectRole, project, type, errorCollection);
    }
}
