/*
 * Declares the host's issue operations for a user, most of them in two steps: a validate call
 * whose result is handed to the matching action call, so each action only ever takes a validation
 * result.
 */
package com.atlassian.rm.common.bridges.jira.issue;

import com.atlassian.jira.bc.issue.IssueService.CreateValidationResult;
import com.atlassian.jira.bc.issue.IssueService.DeleteValidationResult;
import com.atlassian.jira.bc.issue.IssueService.IssueResult;
import com.atlassian.jira.bc.issue.IssueService.TransitionValidationResult;
import com.atlassian.jira.bc.issue.IssueService.UpdateValidationResult;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;

import java.util.Map;

/**
 * Reads and changes issues on behalf of a user; archived issues read as missing.
 */
public interface IssueServiceBridge
{
    /**
     * The result carries the issue found by key, or the host's errors.
     */
    IssueResult getIssue(ApplicationUser user, String issueKey);

    IssueResult getIssue(ApplicationUser user, Long issueId);

    /**
     * First step of a create; its result goes to create.
     */
    CreateValidationResult validateCreate(ApplicationUser user, IssueInputParameters issueInputParameters);

    /**
     * Takes a result from validateCreate or validateSubTaskCreate.
     */
    IssueResult create(ApplicationUser user, CreateValidationResult createValidationResult);

    /**
     * First step of a delete; its result goes to delete.
     */
    DeleteValidationResult validateDelete(ApplicationUser user, Long issueId);

    /**
     * Gives the host's errors from the deletion.
     */
    ErrorCollection delete(ApplicationUser user, DeleteValidationResult deleteValidationResult);

    /**
     * First step of an update; its result goes to update.
     */
    UpdateValidationResult validateUpdate(ApplicationUser user, Long issueId, IssueInputParameters issueInputParameters);

    IssueResult update(ApplicationUser user, UpdateValidationResult updateValidationResult);

    /**
     * The action id picks the workflow transition to run; the result goes to transition.
     */
    TransitionValidationResult validateTransition(ApplicationUser user, Long issueId, int actionId, IssueInputParameters issueInputParameters);

    IssueResult transition(ApplicationUser user, TransitionValidationResult transitionValidationResult);

    /**
     * Checks a new sub-task under the parent with this id; the result goes to create.
     */
    CreateValidationResult validateSubTaskCreate(ApplicationUser reporter, Long parentId, IssueInputParameters issueInputParameters);

    /**
     * Empty input parameters to fill before a validate call.
     */
    IssueInputParameters newIssueInputParameters();

    /**
     * Input parameters built from request-style pairs, each name mapped to its values.
     */
    IssueInputParameters newIssueInputParameters(Map<String, String[]> params);

    /**
     * Assigns the issue to the user with this name, or unassigns it for null.
     */
    void setAssignee(ApplicationUser user, long issueId, String assigneeId) throws IssueAssignmentException;
}
