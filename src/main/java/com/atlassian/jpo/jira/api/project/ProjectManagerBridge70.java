/*
 * Implements ProjectManagerBridge for Jira 7.0 and later by passing both methods straight through
 * to the injected ProjectManager. Here the manager already returns an ApplicationUser, so the
 * conversion the pre-7.0 bridge needs is absent.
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
public class ProjectManagerBridge70 implements ProjectManagerBridge {

    private final ProjectManager projectManager;

    @Autowired
    public ProjectManagerBridge70(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    @Override
    public ApplicationUser getDefaultAssignee(Project project, Collection<ProjectComponent> components) throws DefaultAssigneeException {
        // The result is returned exactly as the manager gives it, and a DefaultAssigneeException
        // reaches the caller.
        return projectManager.getDefaultAssignee(project, components);
    }

    @Override
    public Project getProjectObj(Long id) throws DataAccessException {
        // The lookup by id is identical in both version bridges; ProjectManager decides what an
        // unknown id yields.
        return projectManager.getProjectObj(id);
    }
}
