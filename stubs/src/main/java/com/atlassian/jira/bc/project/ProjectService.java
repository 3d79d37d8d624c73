// Stand-in for the issue tracker's API: creates, finds and deletes projects on behalf of a user.
package com.atlassian.jira.bc.project;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.bc.ServiceResultImpl;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;

import java.util.List;

public interface ProjectService
{
    CreateProjectValidationResult validateCreateProject(ApplicationUser user, ProjectCreationData projectCreationData);

    Project createProject(CreateProjectValidationResult result);

    DeleteProjectValidationResult validateDeleteProject(ApplicationUser user, String projectKey);

    void deleteProject(ApplicationUser user, DeleteProjectValidationResult result);

    GetProjectResult getProjectById(ApplicationUser user, Long id);

    GetProjectResult getProjectByKey(ApplicationUser user, String key);

    /**
     * The projects the user may browse.
     */
    ServiceOutcome<List<Project>> getAllProjects(ApplicationUser user);

    /**
     * The number of projects of the instance, whoever may see them.
     */
    long getProjectCount();

    class CreateProjectValidationResult extends ServiceResultImpl
    {
        private final ApplicationUser user;
        private final ProjectCreationData projectCreationData;

        public CreateProjectValidationResult(final ErrorCollection errorCollection, final ApplicationUser user,
                final ProjectCreationData projectCreationData)
        {
            super(errorCollection);
            this.user = user;
            this.projectCreationData = projectCreationData;
        }

        public ApplicationUser getUser()
        {
            return user;
        }

        public ProjectCreationData getProjectCreationData()
        {
            return projectCreationData;
        }
    }

    class DeleteProjectValidationResult extends ServiceResultImpl
    {
        private final Project project;

        public DeleteProjectValidationResult(final ErrorCollection errorCollection, final Project project)
        {
            super(errorCollection);
            this.project = project;
        }

        public Project getProject()
        {
            return project;
        }
    }

    class GetProjectResult extends ServiceOutcomeImpl<Project>
    {
        public GetProjectResult(final ErrorCollection errorCollection)
        {
            super(errorCollection, null);
        }

        public GetProjectResult(final ErrorCollection errorCollection, final Project project)
        {
            super(errorCollection, project);
        }

        public Project getProject()
        {
            return get();
        }
    }
}
