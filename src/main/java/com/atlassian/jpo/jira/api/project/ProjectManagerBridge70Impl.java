/*
 * Exposes two lookups from Jira's ProjectManager for versions 7.0 and up: the default assignee and
 * a project by id. Each call goes straight to the manager. The legacy counterpart covers versions
 * below 7.0 and converts the assignee.
 */
package com.atlassian.jpo.jira.api.project;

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

@Component
@SupportedVersions(minInclusive = "7.0")
public class ProjectManagerBridge70Impl implements ProjectManagerBridge {

    private final ProjectManager projectManager;

    @Autowired
    public ProjectManagerBridge70Impl(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    @Override
    public ApplicationUser getDefaultAssignee(Project project, Collection<ProjectComponent> components) throws DefaultAssigneeException {
        return projectManager.getDefaultAssignee(project, components);
    }

    @Override
    public Project getProjectObj(Long id) throws DataAccessException {
        return projectManager.getProjectObj(id);
    }
}
