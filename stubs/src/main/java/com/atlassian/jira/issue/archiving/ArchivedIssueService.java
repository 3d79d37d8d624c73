// Stand-in for the issue tracker's API: archives and restores issues.
package com.atlassian.jira.issue.archiving;

import com.atlassian.jira.bc.ServiceResultImpl;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;

public interface ArchivedIssueService
{
    ValidationResult validateArchiveIssue(ApplicationUser user, String issueKey, boolean notifyUsers);

    /**
     * Does nothing for an invalid validation result.
     */
    void archiveIssue(ValidationResult validationResult);

    ValidationResult validateRestoreIssue(ApplicationUser user, String issueKey, boolean notifyUsers);

    void restoreIssue(ValidationResult validationResult);

    class ValidationResult extends ServiceResultImpl
    {
        private final MutableIssue issue;

        public ValidationResult(final ErrorCollection errorCollection, final MutableIssue issue)
        {
            super(errorCollection);
            this.issue = issue;
        }

        public MutableIssue getIssue()
        {
            return issue;
        }
    }
}
