// Stand-in for the issue tracker's API: sets and suggests the labels of issues.
package com.atlassian.jira.bc.issue.label;

import com.atlassian.jira.bc.ServiceResultImpl;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;

import java.util.Set;

public interface LabelService
{
    SetLabelValidationResult validateSetLabels(ApplicationUser user, Long issueId, Set<String> labels);

    LabelsResult setLabels(ApplicationUser user, SetLabelValidationResult result, boolean sendNotification, boolean causeChangeNotification);

    /**
     * Labels of the system labels field that start with the token, except those the issue (when given) has.
     */
    LabelSuggestionResult getSuggestedLabels(ApplicationUser user, Long issueId, String token);

    /**
     * Labels of the labels custom field that start with the token, except those the issue (when given) has.
     */
    LabelSuggestionResult getSuggestedLabels(ApplicationUser user, Long issueId, Long customFieldId, String token);

    class SetLabelValidationResult extends ServiceResultImpl
    {
        private final Long issueId;
        private final Set<String> labels;

        public SetLabelValidationResult(final Long issueId, final ErrorCollection errorCollection, final Set<String> labels)
        {
            super(errorCollection);
            this.issueId = issueId;
            this.labels = labels;
        }

        public Long getIssueId()
        {
            return issueId;
        }

        public Set<String> getLabels()
        {
            return labels;
        }
    }

    class LabelsResult extends ServiceResultImpl
    {
        private final Set<String> labels;

        public LabelsResult(final Set<String> labels, final ErrorCollection errorCollection)
        {
            super(errorCollection);
            this.labels = labels;
        }

        public Set<String> getLabels()
        {
            return labels;
        }
    }

    class LabelSuggestionResult extends ServiceResultImpl
    {
        private final Set<String> suggestions;

        public LabelSuggestionResult(final Set<String> suggestions, final ErrorCollection errorCollection)
        {
            super(errorCollection);
            this.suggestions = suggestions;
        }

        public Set<String> getSuggestions()
        {
            return suggestions;
        }
    }
}
