/*
 * Validates a project-creation request through Jira's ProjectService for versions 7.0 and up. It
 * copies the bridge's own ProjectCreationData into the service's builder-based data object and
 * returns the validation result without inspecting it.
 */
package com.atlassian.jpo.jira.api.project;

import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(minInclusive = "7.0")
public class ProjectServiceBridge70Impl implements ProjectServiceBridge {
    private final ProjectService projectService;

    @Autowired
    public ProjectServiceBridge70Impl(ProjectService projectService) {
        this.projectService = projectService;
    }

    @Override
    public ProjectService.CreateProjectValidationResult validateCreateProject(ApplicationUser user, ProjectCreationData projectCreationData) {
        return projectService.validateCreateProject(user,
                new com.atlassian.jira.bc.project.ProjectCreationData.Builder()
                .withName(projectCreationData.getName())
                .withKey(projectCreationData.getKey())
                .withDescription(projectCreationData.getDescription())
                .withLead(projectCreationData.getLead())
                .withUrl(projectCreationData.getUrl())
                .withAssigneeType(projectCreationData.getAssigneeType())
                .withAvatarId(projectCreationData.getAvatarId())
                .build());
    }
}
