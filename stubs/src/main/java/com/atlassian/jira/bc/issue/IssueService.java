// Stand-in for the issue tracker's API: reads, creates, updates, transitions, assigns and deletes issues on behalf
// of a user, each change validated first.
package com.atlassian.jira.bc.issue;

import com.atlassian.jira.bc.ServiceResultImpl;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

import java.util.Map;

public interface IssueService
{
    IssueResult getIssue(ApplicationUser user, Long issueId);

    IssueResult getIssue(ApplicationUser user, String issueKey);

    CreateValidationResult validateCreate(ApplicationUser user, IssueInputParameters issueInputParameters);

    CreateValidationResult validateSubTaskCreate(ApplicationUser user, Long parentId, IssueInputParameters issueInputParameters);

    IssueResult create(ApplicationUser user, CreateValidationResult createValidationResult);

    UpdateValidationResult validateUpdate(ApplicationUser user, Long issueId, IssueInputParameters issueInputParameters);

    IssueResult update(ApplicationUser user, UpdateValidationResult updateValidationResult);

    DeleteValidationResult validateDelete(ApplicationUser user, Long issueId);

    ErrorCollection delete(ApplicationUser user, DeleteValidationResult deleteValidationResult);

    TransitionValidationResult validateTransition(ApplicationUser user, Long issueId, int actionId, IssueInputParameters issueInputParameters);

    IssueResult transition(ApplicationUser user, TransitionValidationResult transitionValidationResult);

    AssignValidationResult validateAssign(ApplicationUser user, Long issueId, String assigneeId);

    IssueResult assign(ApplicationUser user, AssignValidationResult assignValidationResult);

    IssueInputParameters newIssueInputParameters();

    IssueInputParameters newIssueInputParameters(Map<String, String[]> actionParameters);

    class IssueValidationResult extends ServiceResultImpl
    {
        private final MutableIssue issue;

        public IssueValidationResult(final MutableIssue issue, final ErrorCollection errorCollection)
        {
            super(errorCollection);
            this.issue = issue;
        }

        public MutableIssue getIssue()
        {
            return issue;
        }
    }

    class IssueResult extends IssueValidationResult
    {
        public IssueResult(final MutableIssue issue)
        {
            this(issue, new SimpleErrorCollection());
        }

        public IssueResult(final MutableIssue issue, final ErrorCollection errorCollection)
        {
            super(issue, errorCollection);
        }
    }

    class CreateValidationResult extends IssueValidationResult
    {
        private final Map<String, Object> fieldValuesHolder;

        public CreateValidationResult(final MutableIssue issue, final ErrorCollection errorCollection, final Map<String, Object> fieldValuesHolder)
        {
            super(issue, errorCollection);
            this.fieldValuesHolder = fieldValuesHolder;
        }

        public Map<String, Object> getFieldValuesHolder()
        {
            return fieldValuesHolder;
        }
    }

    class UpdateValidationResult extends IssueValidationResult
    {
        private final Map<String, Object> fieldValuesHolder;

        public UpdateValidationResult(final MutableIssue issue, final ErrorCollection errorCollection, final Map<String, Object> fieldValuesHolder)
        {
            super(issue, errorCollection);
            this.fieldValuesHolder = fieldValuesHolder;
        }

        public Map<String, Object> getFieldValuesHolder()
        {
            return fieldValuesHolder;
        }
    }

    class DeleteValidationResult extends IssueValidationResult
    {
        public DeleteValidationResult(final MutableIssue issue, final ErrorCollection errorCollection)
        {
            super(issue, errorCollection);
        }
    }

    class TransitionValidationResult extends IssueValidationResult
    {
        private final Map<String, Object> fieldValuesHolder;
        private final Map<String, Object> additionInputs;
        private final int actionId;

        public TransitionValidationResult(final MutableIssue issue, final ErrorCollection errorCollection, final Map<String, Object> fieldValuesHolder,
                final Map<String, Object> additionInputs, final int actionId)
        {
            super(issue, errorCollection);
            this.fieldValuesHolder = fieldValuesHolder;
            this.additionInputs = additionInputs;
            this.actionId = actionId;
        }

        public Map<String, Object> getFieldValuesHolder()
        {
            return fieldValuesHolder;
        }

        public Map<String, Object> getAdditionInputs()
        {
            return additionInputs;
        }

        public int getActionId()
        {
            return actionId;
        }
    }

    class AssignValidationResult extends IssueValidationResult
    {
        private final String assigneeId;

        public AssignValidationResult(final MutableIssue issue, final ErrorCollection errorCollection, final String assigneeId)
        {
            super(issue, errorCollection);
            this.assigneeId = assigneeId;
        }

        public String getAssigneeId()
        {
            return assigneeId;
        }
    }
}
