/*
 * Wraps Jira's ProjectManager so that archived projects look absent: lookups by id or key return
 * null for an archived project, just as for one that does not exist, while default-assignee
 * resolution is forwarded unchanged.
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

@Component("com.atlassian.rm.common.bridges.jira.project.ProjectManagerBridge812")
@SupportedVersions(all = true)
public class ProjectManagerBridge812 implements ProjectManagerBridge
{

    private final ProjectManager projectManager;

    @Autowired
    public ProjectManagerBridge812(final ProjectManager projectManager)
    {
        this.projectManager = projectManager;
    }

    @Override
    public ApplicationUser getDefaultAssignee(final Project project, final Collection<ProjectComponent> components) throws DefaultAssigneeException
    {
        // Forwarded as is; a DefaultAssigneeException from ProjectManager propagates to the
        // caller.
        return projectManager.getDefaultAssignee(project, components);
    }

    @Override
    public Project getProjectObj(final Long id) throws DataAccessException
    {
        Project project = projectManager.getProjectObj(id);
        // The null check comes first because ProjectManager returns null for an unknown id; an
        // archived project is mapped to the same null, so callers cannot tell the two apart.
        if (project != null && project.isArchived())
        {
            return null;
        }
        return project;
    }

    @Override
    public Project getProjectObjByKey(final String projectKey)
    {
        Project project = projectManager.getProjectObjByKey(projectKey);
        // Same filter as getProjectObj: for example, a key that resolves to an archived project
        // yields null.
        if (project!= null && project.isArchived())
        {
            return null;
        }
        return project;
    }
}
