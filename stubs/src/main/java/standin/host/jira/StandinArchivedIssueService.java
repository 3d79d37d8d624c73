// Stand-in host: the archived flag of issues in table jiraissue.
package standin.host.jira;

import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.archiving.ArchivedIssueService;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The stand-in host sends no notifications.
 */
@Component
public class StandinArchivedIssueService implements ArchivedIssueService
{
    private final IssueManager issueManager;
    private final PermissionManager permissionManager;

    @Autowired
    public StandinArchivedIssueService(final IssueManager issueManager, final PermissionManager permissionManager)
    {
        this.issueManager = issueManager;
        this.permissionManager = permissionManager;
    }

    @Override
    public ValidationResult validateArchiveIssue(final ApplicationUser user, final String issueKey, final boolean notifyUsers)
    {
        return validate(user, issueKey, false);
    }

    @Override
    public void archiveIssue(final ValidationResult validationResult)
    {
        setArchived(validationResult, true);
    }

    @Override
    public ValidationResult validateRestoreIssue(final ApplicationUser user, final String issueKey, final boolean notifyUsers)
    {
        return validate(user, issueKey, true);
    }

    @Override
    public void restoreIssue(final ValidationResult validationResult)
    {
        setArchived(validationResult, false);
    }

    private ValidationResult validate(final ApplicationUser user, final String issueKey, final boolean mustBeArchived)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        final MutableIssue issue = issueManager.getIssueObject(issueKey);
        if (issue == null)
        {
            errors.addErrorMessage("The issue " + issueKey + " does not exist.", ErrorCollection.Reason.NOT_FOUND);
        }
        else if (!permissionManager.hasPermission(ProjectPermissions.ADMINISTER_PROJECTS, issue, user))
        {
            errors.addErrorMessage("You do not have permission to archive or restore " + issueKey + ".", ErrorCollection.Reason.FORBIDDEN);
        }
        else if (issue.isArchived() != mustBeArchived)
        {
            errors.addErrorMessage(mustBeArchived ? "The issue is not archived." : "The issue is already archived.", ErrorCollection.Reason.CONFLICT);
        }
        return new ValidationResult(errors, issue);
    }

    private static void setArchived(final ValidationResult validationResult, final boolean archived)
    {
        if (validationResult.isValid())
        {
            Sql.update("UPDATE jiraissue SET archived = ? WHERE id = ?", archived, validationResult.getIssue().getId());
        }
    }
}
