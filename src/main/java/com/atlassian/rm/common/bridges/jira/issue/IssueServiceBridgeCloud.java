/*
 * Wraps IssueService for reading, creating, updating, transitioning and assigning issues, mostly
 * as direct pass-through. Callers validate first and then hand the validation result to create,
 * update or transition. Create and update validation add one check: if the input carries fix
 * version ids and the user lacks RESOLVE_ISSUES on the validated issue, a fixVersions error is
 * added. setAssignee chains validation and assignment itself and reports failure by throwing
 * IssueAssignmentException.
 */
package com.atlassian.rm.common.bridges.jira.issue;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridgeCloud")
@SupportedVersions (all = true)
public class IssueServiceBridgeCloud implements IssueServiceBridge
{
    private final IssueService issueService;
    private final PermissionManager permissionManager;

    @Autowired
    public IssueServiceBridgeCloud(final IssueService issueService,
                                   final PermissionManager permissionManager)
    {
        this.issueService = issueService;
        this.permissionManager = permissionManager;
    }

    @Override
    public IssueService.IssueResult getIssue(final ApplicationUser loggedInUser, final String issueKey)
    {
        return issueService.getIssue(loggedInUser, issueKey);
    }

    @Override
    public IssueService.IssueResult getIssue(@Nullable final ApplicationUser loggedInUser, final Long issueId)
    {
        // This overload, unlike the key-based one, marks the user as nullable.
        return issueService.getIssue(loggedInUser, issueId);
    }

    @Override
    public IssueService.CreateValidationResult validateCreate(final ApplicationUser loggedInUser, final IssueInputParameters issueInputParameters)
    {
        final IssueService.CreateValidationResult validationResult = issueService.validateCreate(loggedInUser, issueInputParameters);
        // The extra permission check runs after the service's own validation and adds to the same
        // result object, which is then returned.
        return checkAdditionalPermissions(loggedInUser, issueInputParameters, validationResult);
    }

    @Override
    public IssueService.IssueResult create(final ApplicationUser loggedInUser, final IssueService.CreateValidationResult createValidationResult)
    {
        return issueService.create(loggedInUser, createValidationResult);
    }

    @Override
    public IssueService.UpdateValidationResult validateUpdate(final ApplicationUser loggedInUser, final Long issueId, final IssueInputParameters issueInputParameters)
    {
        final IssueService.UpdateValidationResult validationResult = issueService.validateUpdate(loggedInUser, issueId, issueInputParameters);
        // Applies the same fix-version check as create, against the issue held in the update
        // result.
        return checkAdditionalPermissions(loggedInUser, issueInputParameters, validationResult);
    }

    @Override
    public IssueService.IssueResult update(final ApplicationUser loggedInUser, final IssueService.UpdateValidationResult updateValidationResult)
    {
        return issueService.update(loggedInUser, updateValidationResult);
    }

    @Override
    public IssueService.TransitionValidationResult validateTransition(final ApplicationUser loggedInUser, final Long issueId, final int actionId, final IssueInputParameters issueInputParameters)
    {
        // Transition validation skips the fix-version permission check, unlike create and update.
        return issueService.validateTransition(loggedInUser, issueId, actionId, issueInputParameters);
    }

    @Override
    public IssueService.IssueResult transition(final ApplicationUser loggedInUser, final IssueService.TransitionValidationResult transitionValidationResult)
    {
        return issueService.transition(loggedInUser, transitionValidationResult);
    }

    @Override
    public IssueService.CreateValidationResult validateSubTaskCreate(final ApplicationUser loggedInUser,
            final Long parentIssueId,
            final IssueInputParameters params)
    {
        // Sub-task creation validation also skips the fix-version check.
        return issueService.validateSubTaskCreate(loggedInUser, parentIssueId, params);
    }

    @Override
    public IssueInputParameters newIssueInputParameters()
    {
        return issueService.newIssueInputParameters();
    }

    @Override
    public void setAssignee(ApplicationUser loggedInUser, long issueId, String assignee) throws IssueAssignmentException
    {
        // The assignee string is passed to the service unchanged.
        IssueService.AssignValidationResult validationResult = issueService.validateAssign(loggedInUser, issueId, assignee);
        if (validationResult.isValid())
        {
            IssueService.IssueResult result = issueService.assign(loggedInUser, validationResult);
            // Assignment can fail at validation or at the assign call. Each failure throws
            // IssueAssignmentException carrying that step's own error collection.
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

    // The generic type lets one method serve both create and update results and return the same
    // typed object to the caller.
    private <T extends IssueService.IssueValidationResult> T checkAdditionalPermissions(final ApplicationUser loggedInUser,
            final IssueInputParameters issueInputParameters,
            final T validationResult)
    {
        // Only a null id array skips the check, so even an empty array leads to a permission
        // lookup. The permission is checked against the issue held in the validation result, not
        // one loaded here.
        if (issueInputParameters.getFixVersionIds() != null
                && !permissionManager.hasPermission(ProjectPermissions.RESOLVE_ISSUES, validationResult.getIssue(), loggedInUser))
        {
            // The error is keyed to the fixVersions field and leaves any existing errors in place.
            validationResult.getErrorCollection().addError("fixVersions", "Resolve issue permissions required to set fix version.");
        }

        return validationResult;
    }
}
