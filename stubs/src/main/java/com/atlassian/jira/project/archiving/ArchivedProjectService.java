// Stand-in for the issue tracker's API: archives and restores projects.
package com.atlassian.jira.project.archiving;

import com.atlassian.jira.bc.ServiceResultImpl;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;

public interface ArchivedProjectService
{
    ValidationResult validateArchiveProject(ApplicationUser user, String projectKey);

    /**
     * Does nothing for an invalid validation result.
     */
    void archiveProject(ValidationResult validationResult);

    ValidationResult validateRestoreProject(ApplicationUser user, String projectKey);

    void restoreProject(ValidationResult validationResult);

    class ValidationResult extends ServiceResultImpl
    {
        private final Project project;

        public ValidationResult(final ErrorCollection errorCollection, final Project project)
        {
            super(errorCollection);
            this.project = project;
        }

        public Project getProject()
        {
            return project;
        }
    }
}
