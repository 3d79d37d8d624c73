/*
 * Validates a project-creation request through ProjectService for versions below 7.0. In that
 * range the service takes the acting user as a directory user and the project fields as separate
 * arguments.
 */
package com.atlassian.jpo.jira.api.project;

import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(maxExclusive = "7.0")
public class ProjectServiceBridgeLegacyImpl implements ProjectServiceBridge {
    private final ProjectService projectService;

    @Autowired
    public ProjectServiceBridgeLegacyImpl(ProjectService projectService) {
        this.projectService = projectService;
    }

    @Override
    public ProjectService.CreateProjectValidationResult validateCreateProject(ApplicationUser user, ProjectCreationData projectCreationData) {
        // The lead is passed by username, so getLead() must not be null, or a NullPointerException
        // is thrown before validation. The other fields go through in the same order as the
        // builder calls of the 7.0 variant.
        return projectService.validateCreateProject(ApplicationUsers.toDirectoryUser(user),
                projectCreationData.getName(),
                projectCreationData.getKey(),
                projectCreationData.getDescription(),
                projectCreationData.getLead().getUsername(),
                projectCreationData.getUrl(),
                projectCreationData.getAssigneeType(),
                projectCreationData.getAvatarId());
    }
}
