// Stand-in for the issue tracker's API: project roles and who holds them in each project.
package com.atlassian.jira.bc.projectroles;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.util.ErrorCollection;

import java.util.Collection;

public interface ProjectRoleService
{
    /**
     * The role, or null with the reason in the error collection.
     */
    ProjectRole getProjectRoleByName(String name, ErrorCollection errorCollection);

    /**
     * @param actors    user keys, or group names
     * @param actorType "atlassian-user-role-actor" or "atlassian-group-role-actor"
     */
    void addActorsToProjectRole(Collection<String> actors, ProjectRole projectRole, Project project, String actorType,
            ErrorCollection errorCollection);

    void removeActorsFromProjectRole(Collection<String> actors, ProjectRole projectRole, Project project, String actorType,
            ErrorCollection errorCollection);
}
