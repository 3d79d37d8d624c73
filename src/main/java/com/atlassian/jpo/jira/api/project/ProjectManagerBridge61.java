/*
 * Adapts Jira's ProjectManager to the ProjectManagerBridge interface for Jira versions below 7.0.
 * Spring builds it with the injected manager, and each method forwards one call to that manager.
 * The only added step is wrapping the default assignee with ApplicationUsers.from, which turns the
 * manager's user type into the ApplicationUser the bridge interface returns.
 */
package com.atlassian.jpo.jira.api.project;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.exception.DataAccessException;
import com.atlassian.jira.project.DefaultAssigneeException;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This bean is limited to versions below 7.0; ProjectManagerBridge70 is declared from 7.0
 * inclusive, so the two ranges meet at 7.0 without overlapping.
 */
@SupportedVersions(maxExclusive = "7.0")
@Component
public class ProjectManagerBridge61 implements ProjectManagerBridge {

    private final ProjectManager projectManager;

    @Autowired
    public ProjectManagerBridge61(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    @Override
    public ApplicationUser getDefaultAssignee(Project project, Collection<ProjectComponent> components) throws DefaultAssigneeException {
        // ApplicationUsers.from converts the manager's return value into an ApplicationUser, and
        // any DefaultAssigneeException from the manager propagates unchanged.
        return ApplicationUsers.from(projectManager.getDefaultAssignee(project,components));
    }

    @Override
    public Project getProjectObj(Long id) throws DataAccessException {
        return projectManager.getProjectObj(id);
    }
}
