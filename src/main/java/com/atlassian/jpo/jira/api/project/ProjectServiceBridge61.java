/*
 * Validates project creation on Jira before 7.0 by unpacking the plugin's ProjectCreationData into
 * the positional arguments of the older ProjectService.validateCreateProject. The user is
 * converted to a directory user, and the lead is passed by username rather than as a user object.
 */
package com.atlassian.jpo.jira.api.project;

import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@SupportedVersions(maxExclusive = "7.0")
@Component
public class ProjectServiceBridge61 implements ProjectServiceBridge {
    private final ProjectService projectService;

    @Autowired
    public ProjectServiceBridge61(ProjectService projectService) {
        this.projectService = projectService;
    }

    @Override
    public ProjectService.CreateProjectValidationResult validateCreateProject(ApplicationUser user, ProjectCreationData projectCreationData) {
        // getLead() must not be null, because its username is read directly. The arguments must
        // follow the older signature's order: name, key, description, lead username, url, assignee
        // type, avatar id.
        return projectService.validateCreateProject(ApplicationUsers.toDirectoryUser(user),
                projectCreationData.getName(), projectCreationData.getKey(), projectCreationData.getDescription(),
                projectCreationData.getLead().getUsername(), projectCreationData.getUrl(), projectCreationData.getAssigneeType(),
                projectCreationData.getAvatarId());
    }
}
