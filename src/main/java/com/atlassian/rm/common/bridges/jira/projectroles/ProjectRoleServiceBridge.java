package com.atlassian.rm.common.bridges.jira.projectroles;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.util.ErrorCollection;

import java.util.Collection;

/**
 * The host's project roles and their actors in projects; errors go to the given error collection.
 */
public interface ProjectRoleServiceBridge
{
    ProjectRole getProjectRoleByName(String name, ErrorCollection errorCollection);

    /**
     * The actors are identifiers of the given type; problems go into errorCollection, so callers
     * check it after the call.
     */
    void addActorsToProjectRole(Collection<String> actors, ProjectRole projectRole, Project project, String type, ErrorCollection errorCollection);

    void removeActorsFromProjectRole(Collection<String> actors, ProjectRole projectRole, Project project, String type,
            ErrorCollection errorCollection);
}
