/*
 * Validates project creation on Jira 7.0 and later by copying each field of the plugin's
 * ProjectCreationData into Jira's own ProjectCreationData builder. The built object and the
 * unchanged user go to ProjectService.validateCreateProject. The fully qualified name keeps Jira's
 * class apart from the same-named class in this package.
 */
package com.atlassian.jpo.jira.api.project;

import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(minInclusive = "7.0")
public class ProjectServiceBridge70 implements ProjectServiceBridge {
    private final ProjectService projectService;

    @Autowired
    public ProjectServiceBridge70(ProjectService projectService) {
        this.projectService = projectService;
    }

    @Override
    public ProjectService.CreateProjectValidationResult validateCreateProject(ApplicationUser user, ProjectCreationData projectCreationData) {
        // Unlike the pre-7.0 bridge, the lead is handed over as a user object rather than by
        // username, so a null lead reaches withLead instead of failing here.
        return projectService.validateCreateProject(user, new com.atlassian.jira.bc.project.ProjectCreationData.Builder()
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
