/*
 * Wraps Jira's issue service so that archived issues cannot be used: get, delete, update and
 * transition validations that succeed for an archived issue are turned into failures, and
 * assignment throws. Validation methods return result objects that the caller then passes to the
 * matching action method, which forwards them unchanged. Create and update validations also demand
 * the resolve-issues permission when fix versions are supplied. Error text is localised for the
 * acting user through the injected I18n bean factory.
 */
package com.atlassian.rm.common.bridges.jira.issue;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.IssueService.AssignValidationResult;
import com.atlassian.jira.bc.issue.IssueService.CreateValidationResult;
import com.atlassian.jira.bc.issue.IssueService.DeleteValidationResult;
import com.atlassian.jira.bc.issue.IssueService.IssueResult;
import com.atlassian.jira.bc.issue.IssueService.IssueValidationResult;
import com.atlassian.jira.bc.issue.IssueService.TransitionValidationResult;
import com.atlassian.jira.bc.issue.IssueService.UpdateValidationResult;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.ErrorCollection.Reason;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.I18nHelper.BeanFactory;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Map;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import static com.atlassian.jira.util.ErrorCollection.Reason.NOT_FOUND;

@Component("com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridge812")
@SupportedVersions(all = true)
public class IssueServiceBridge812 implements IssueServiceBridge
{
    /**
     * I18n message keys, one per operation, turned into text in the acting user's locale when an
     * archived issue is rejected.
     */
    private static final String CANNOT_GET_ISSUE_KEY = "issue.service.issue.wasdeleted";
    private static final String CANNOT_UPDATE_ISSUE_KEY = "issue.service.update.issue.is.null";
    private static final String CANNOT_DELETE_ISSUE_KEY = "issue.service.delete.issue.is.null";
    private static final String CANNOT_TRANSITION_ISSUE_KEY = "issue.service.transition.issue.is.null";

    private final IssueService issueService;
    private final PermissionManager permissionManager;
    private final BeanFactory i18nFactory;

    @Autowired
    public IssueServiceBridge812(final IssueService issueService,
                                 final PermissionManager permissionManager,
                                 final BeanFactory i18nFactory)
    {
        this.issueService = issueService;
        this.permissionManager = permissionManager;
        this.i18nFactory = i18nFactory;
    }

    @Override
    public IssueResult getIssue(final ApplicationUser user, final String issueKey)
    {
        final IssueResult validationResult = issueService.getIssue(user, issueKey);
        // An archived issue comes back as an IssueResult with a null issue and an error tagged
        // NOT_FOUND, so it looks the same as a missing issue.
        return checkIssueIsNotArchived(validationResult, (issue, result) -> new IssueResult(issue, createErrorMessage(user, CANNOT_GET_ISSUE_KEY, NOT_FOUND)));
    }

    @Override
    public IssueResult getIssue(final @Nullable ApplicationUser user, final Long issueId)
    {
        final IssueResult validationResult = issueService.getIssue(user, issueId);
        return checkIssueIsNotArchived(validationResult, (issue, result) -> new IssueResult(issue, createErrorMessage(user, CANNOT_GET_ISSUE_KEY, NOT_FOUND)));
    }

    @Override
    public CreateValidationResult validateCreate(final ApplicationUser user, final IssueInputParameters issueInputParameters)
    {
        CreateValidationResult validationResult = issueService.validateCreate(user, issueInputParameters);
        return checkAdditionalPermissions(user, issueInputParameters, validationResult);
    }

    @Override
    public IssueResult create(final ApplicationUser user, final CreateValidationResult createValidationResult)
    {
        return issueService.create(user, createValidationResult);
    }

    @Override
    public DeleteValidationResult validateDelete(final ApplicationUser user, final Long issueId)
    {
        final DeleteValidationResult validationResult = issueService.validateDelete(user, issueId);
        // An archived issue yields a DeleteValidationResult with a null issue and an error message
        // but no reason.
        return checkIssueIsNotArchived(validationResult, (issue, result) -> new DeleteValidationResult(issue, createErrorMessage(user, CANNOT_DELETE_ISSUE_KEY)));
    }

    @Override
    public ErrorCollection delete(@Nullable final ApplicationUser user, final DeleteValidationResult deleteValidationResult)
    {
        return issueService.delete(user, deleteValidationResult);
    }

    @Override
    public UpdateValidationResult validateUpdate(final ApplicationUser user, final Long issueId,
            final IssueInputParameters issueInputParameters)
    {
        UpdateValidationResult validationResult = issueService.validateUpdate(user, issueId, issueInputParameters);
        // The archive check must run before the permission check: a rejected archived issue
        // already carries an error, so checkAdditionalPermissions skips it and never asks about
        // permissions for the null issue. The field values holder is carried into the new result.
        validationResult = checkIssueIsNotArchived(validationResult, (issue, result) -> new UpdateValidationResult(issue, createErrorMessage(user, CANNOT_UPDATE_ISSUE_KEY), result.getFieldValuesHolder()));
        return checkAdditionalPermissions(user, issueInputParameters, validationResult);
    }

    @Override
    public IssueResult update(final ApplicationUser user, final UpdateValidationResult updateValidationResult)
    {
        return issueService.update(user, updateValidationResult);
    }

    @Override
    public TransitionValidationResult validateTransition(final ApplicationUser user, final Long issueId, final int actionId,
            final IssueInputParameters issueInputParameters)
    {
        final TransitionValidationResult validationResult = issueService.validateTransition(
                user,
                issueId,
                actionId,
                issueInputParameters
        );

        // Transition results also carry additional inputs and an action id, so they use their own
        // overload rather than the generic constructor-based check.
        return checkIssueIsNotArchived(validationResult, user);
    }

    /**
     * An already invalid result is returned as is; an archived issue gives a new result with a
     * null issue and the transition error, keeping the original field values, inputs and action
     * id.
     */
    private TransitionValidationResult checkIssueIsNotArchived(TransitionValidationResult result, ApplicationUser user)
    {
        if (result.isValid())
        {
            final MutableIssue issue = result.getIssue();
            if (issue.isArchived())
            {
                ErrorCollection errors = createErrorMessage(user, CANNOT_TRANSITION_ISSUE_KEY);
                result = new TransitionValidationResult(null, errors, result.getFieldValuesHolder(),
                        result.getAdditionInputs(), result.getActionId());
            }
        }
        return result;
    }

    @Override
    public IssueResult transition(final ApplicationUser user, final TransitionValidationResult transitionValidationResult)
    {
        return issueService.transition(user, transitionValidationResult);
    }

    @Override
    public CreateValidationResult validateSubTaskCreate(final ApplicationUser reporter,
            final Long parentId, final IssueInputParameters issueInputParameters)
    {
        // Sub-task creation is passed straight through, with no archive or permission check.
        return issueService.validateSubTaskCreate(reporter, parentId, issueInputParameters);
    }

    /*
    ------------- Helper Methods -------------
     */

    @Override
    public IssueInputParameters newIssueInputParameters()
    {
        return issueService.newIssueInputParameters();
    }

    @Override
    public IssueInputParameters newIssueInputParameters(final Map<String, String[]> params)
    {
        return issueService.newIssueInputParameters(params);
    }

    @Override
    public void setAssignee(ApplicationUser user, long issueId, String assigneeId) throws IssueAssignmentException
    {
        AssignValidationResult validationResult = issueService.validateAssign(user, issueId, assigneeId);
        // For an archived issue this throws a NullPointerException naming the issue key before any
        // assignment, not an IssueAssignmentException.
        checkIssueIsNotArchivedForSetAssignee(validationResult);
        // Both stages report failure as IssueAssignmentException: with the validation's errors if
        // validation fails, otherwise with the assign result's errors if the assignment fails.
        if (validationResult.isValid())
        {
            IssueResult result = issueService.assign(user, validationResult);
            if (!result.isValid())
            {
                throw new IssueAssignmentException(result.getErrorCollection());
            }
        }
        else
        {
            throw new IssueAssignmentException(validationResult.getErrorCollection());
        }
    }

    /**
     * Adds a "fixVersions" field error only when fix version ids are supplied, the result has no
     * errors yet, and the user lacks the resolve-issues permission on the result's issue. The same
     * result object is changed in place and returned.
     */
    private <T extends IssueValidationResult> T checkAdditionalPermissions(final ApplicationUser user,
            final IssueInputParameters inputParameters, final T validationResult)
    {
        if (inputParameters.getFixVersionIds() != null &&
                !validationResult.getErrorCollection().hasAnyErrors() &&
                !permissionManager.hasPermission(ProjectPermissions.RESOLVE_ISSUES, validationResult.getIssue(), user))
        {
            validationResult.getErrorCollection().addError("fixVersions",
                    "Resolve issue permissions required to set fix version.");
        }
        return validationResult;
    }

    /**
     * Only valid results are examined; for an archived issue the constructor builds the
     * replacement, receiving a null issue and the original result so it can copy fields such as
     * the field values holder.
     */
    private <T extends IssueValidationResult> T checkIssueIsNotArchived(T result, BiFunction<MutableIssue, T, T> constructor)
    {
        if (result.isValid())
        {
            final MutableIssue issue = result.getIssue();
            if (issue.isArchived())
            {
                result = constructor.apply(null, result);
            }
        }
        return result;
    }

    /**
     * Unlike the other checks, this returns nothing and throws instead of replacing the result.
     */
    private <T extends IssueValidationResult> void checkIssueIsNotArchivedForSetAssignee(T result)
    {
        if (result.isValid())
        {
            final MutableIssue issue = result.getIssue();
            if (issue.isArchived())
            {
                throw new NullPointerException("Issue is archived: " + issue.getKey());
            }
        }
    }

    /**
     * Builds the same single-message collection as the two-argument form and tags it with the
     * given reason, such as NOT_FOUND.
     */
    private ErrorCollection createErrorMessage(ApplicationUser user, String messageKey, Reason reason)
    {
        ErrorCollection errors = createErrorMessage(user, messageKey);
        errors.addReason(reason);
        return errors;
    }

    /**
     * Looks the key up in the user's I18nHelper and stores the text in a new SimpleErrorCollection
     * as a general message, not tied to any field.
     */
    private ErrorCollection createErrorMessage(ApplicationUser user, String messageKey)
    {
        I18nHelper i18n = getI18n(user);
        String message = i18n.getText(messageKey);
        ErrorCollection errors = new SimpleErrorCollection();
        errors.addErrorMessage(message);
        return errors;
    }

    private I18nHelper getI18n(final ApplicationUser user)
    {
        return i18nFactory.getInstance(user);
    }
}
