/*
 * Exposes the same two ProjectManager lookups for versions below 7.0. In that range the default
 * assignee comes back in an older user form and must be wrapped to match the ApplicationUser the
 * bridge interface returns.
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

@Component
@SupportedVersions(maxExclusive = "7.0")
public class ProjectManagerBridgeLegacyImpl implements ProjectManagerBridge {

    private final ProjectManager projectManager;

    @Autowired
    public ProjectManagerBridgeLegacyImpl(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    @Override
    public ApplicationUser getDefaultAssignee(Project project, Collection<ProjectComponent> components) throws DefaultAssigneeException {
        // ApplicationUsers.from performs that wrapping. A DefaultAssigneeException from the
        // manager propagates before any conversion takes place.
        return ApplicationUsers.from(projectManager.getDefaultAssignee(project, components));
    }

    @Override
    public Project getProjectObj(Long id) throws DataAccessException {
        // Identical to the 7.0 variant; the project lookup needs no conversion in either range.
        return projectManager.getProjectObj(id);
    }
}
