/*
 * Forwards two project lookups to the injected ProjectManager: the default assignee for a project
 * and its chosen components, and a project fetched by id. Results and exceptions come back
 * unchanged, DefaultAssigneeException and DataAccessException included.
 */
package com.atlassian.rm.common.bridges.jira.project;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.exception.DataAccessException;
import com.atlassian.jira.project.DefaultAssigneeException;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.project.ProjectManagerBridgeCloud")
@SupportedVersions (all = true)
public class ProjectManagerBridgeCloud implements ProjectManagerBridge
{
    private final ProjectManager projectManager;

    @Autowired
    public ProjectManagerBridgeCloud(final ProjectManager projectManager)
    {
        this.projectManager = projectManager;
    }

    @Override
    public ApplicationUser getDefaultAssignee(Project project, Collection<ProjectComponent> components)
            throws DefaultAssigneeException
    {
        // No assignee rule is applied here; how the components decide the assignee is left
        // entirely to ProjectManager.
        return projectManager.getDefaultAssignee(project, components);
    }

    @Override
    public Project getProjectObj(final Long id) throws DataAccessException
    {
        // The boxed id is passed exactly as given, a null included, with no lookup or caching of
        // its own.
        return projectManager.getProjectObj(id);
    }
}
