package com.atlassian.rm.common.bridges.jira.project;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Creates, reads and deletes projects on behalf of a user; archived projects read as not found.
 */
public interface ProjectServiceBridge
{
    /**
     * Validation comes first; its result is the only input createProject takes.
     */
    ProjectService.CreateProjectValidationResult validateCreateProject(ApplicationUser user, ProjectCreationData projectCreationData);

    /**
     * Takes the result of validateCreateProject, so that call must come first.
     */
    Project createProject(ProjectService.CreateProjectValidationResult result);

    ProjectService.DeleteProjectValidationResult validateDeleteProject(ApplicationUser user, String projectKey);

    /**
     * Takes the result of validateDeleteProject, so that call must come first.
     */
    void deleteProject(ApplicationUser user, ProjectService.DeleteProjectValidationResult result);

    ProjectService.GetProjectResult getProjectById(ApplicationUser user, long projectId);

    ProjectService.GetProjectResult getProjectByKey(ApplicationUser user, String projectKey);

    /**
     * The projects the user may browse.
     */
    ServiceOutcome<List<Project>> getAllProjects(ApplicationUser user);

    /**
     * The ids of the projects the user may browse.
     */
    default Set<Long> getBrowsableProjectIds(final ApplicationUser user)
    {
        // A set, so a project listed twice gives its id once; with no browsable projects the set
        // is empty.
        final Set<Long> ids = new HashSet<Long>();
        for (final Project project : getAllProjects(user).get())
        {
            ids.add(project.getId());
        }
        return ids;
    }
}
