// Stand-in host: labels of issues in table label (fieldid NULL: the system labels field).
package standin.host.jira;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.label.LabelService;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A label is at most 255 characters and holds no spaces. The stand-in host sends no notifications.
 */
@Component
public class StandinLabelService implements LabelService
{
    private static final int MAX_LABEL_LENGTH = 255;

    private final IssueService issueService;
    private final PermissionManager permissionManager;

    @Autowired
    public StandinLabelService(final IssueService issueService, final PermissionManager permissionManager)
    {
        this.issueService = issueService;
        this.permissionManager = permissionManager;
    }

    @Override
    public SetLabelValidationResult validateSetLabels(final ApplicationUser user, final Long issueId, final Set<String> labels)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        final IssueService.IssueResult issue = issueService.getIssue(user, issueId);
        if (!issue.isValid())
        {
            return new SetLabelValidationResult(issueId, issue.getErrorCollection(), labels);
        }
        if (!permissionManager.hasPermission(ProjectPermissions.EDIT_ISSUES, issue.getIssue(), user))
        {
            errors.addErrorMessage("You do not have permission to edit the labels of " + issue.getIssue().getKey() + ".",
                    ErrorCollection.Reason.FORBIDDEN);
        }
        for (final String label : labels)
        {
            if (label == null || label.trim().isEmpty() || label.length() > MAX_LABEL_LENGTH || label.contains(" "))
            {
                errors.addError("labels", "'" + label + "' is not a valid label: up to 255 characters, without spaces.");
            }
        }
        return new SetLabelValidationResult(issueId, errors, labels);
    }

    /**
     * This stub ignores sendNotification and causeChangeNotification, records no change history
     * and does not reindex the issue; Jira honours both flags and does both.
     */
    @Override
    public LabelsResult setLabels(final ApplicationUser user, final SetLabelValidationResult result, final boolean sendNotification,
            final boolean causeChangeNotification)
    {
        if (!result.isValid())
        {
            throw new IllegalStateException("You can not set labels with an invalid validation result.");
        }
        Sql.update("DELETE FROM label WHERE issue = ? AND fieldid IS NULL", result.getIssueId());
        for (final String label : new LinkedHashSet<String>(result.getLabels()))
        {
            Sql.update("INSERT INTO label (issue, fieldid, label) VALUES (?, NULL, ?)", result.getIssueId(), label);
        }
        return new LabelsResult(result.getLabels(), new SimpleErrorCollection());
    }

    @Override
    public LabelSuggestionResult getSuggestedLabels(final ApplicationUser user, final Long issueId, final String token)
    {
        return suggest(user, issueId, null, token);
    }

    @Override
    public LabelSuggestionResult getSuggestedLabels(final ApplicationUser user, final Long issueId, final Long customFieldId, final String token)
    {
        return suggest(user, issueId, customFieldId, token);
    }

    private LabelSuggestionResult suggest(final ApplicationUser user, final Long issueId, final Long customFieldId, final String token)
    {
        if (issueId != null)
        {
            final IssueService.IssueResult issue = issueService.getIssue(user, issueId);
            if (!issue.isValid())
            {
                return new LabelSuggestionResult(new TreeSet<String>(), issue.getErrorCollection());
            }
        }
        final String prefix = (token == null ? "" : token.toLowerCase()) + "%";
        final Set<String> suggestions = new TreeSet<String>(Sql.list("SELECT DISTINCT l.label FROM label l "
                        + "WHERE l.fieldid IS NOT DISTINCT FROM ? AND lower(l.label) LIKE ? "
                        + "AND NOT EXISTS (SELECT 1 FROM label o WHERE o.issue = ? AND o.fieldid IS NOT DISTINCT FROM l.fieldid AND o.label = l.label)",
                rs -> rs.getString(1), customFieldId, prefix, issueId));
        return new LabelSuggestionResult(suggestions, new SimpleErrorCollection());
    }
}
