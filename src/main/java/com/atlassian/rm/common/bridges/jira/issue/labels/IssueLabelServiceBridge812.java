/*
 * Sets labels on an issue and fetches label suggestions through Jira's LabelService, turning every
 * invalid Jira result into an IssueLabelServiceException that carries the error collection.
 * Setting labels runs a fixed sequence: load the issue as the user, refuse archived issues,
 * validate the new label set, then apply it. Suggestions for an issue and for a custom field share
 * validateResult to check the outcome.
 */
package com.atlassian.rm.common.bridges.jira.issue.labels;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.label.LabelService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.base.Optional;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.issue.labels.IssueLabelServiceBridge812")
@SupportedVersions (all = true)
class IssueLabelServiceBridge812 implements IssueLabelServiceBridge
{
    // Message key used when the issue is archived; it is formatted with the issue id as its single
    // argument.
    private static final String CANNOT_SET_LABELS_KEY = "label.service.error.issue.doesnt.exist";

    private final LabelService labelService;
    private final IssueService issueService;
    private final I18nHelper.BeanFactory i18nFactory;

    @Autowired
    IssueLabelServiceBridge812(LabelService labelService,
                               IssueService issueService,
                               I18nHelper.BeanFactory i18nFactory)
    {
        this.labelService = labelService;
        this.issueService = issueService;
        this.i18nFactory = i18nFactory;
    }

    @Override
    public void setLabels(ApplicationUser user, long issueId, Set<String> labels) throws IssueLabelServiceException
    {

        // Loading the issue as the user first stops early, with Jira's own errors, when Jira
        // reports the lookup invalid for this user.
        IssueService.IssueResult issueResult = issueService.getIssue(user, issueId);

        if (!issueResult.isValid())
        {
            throw new IssueLabelServiceException(issueResult.getErrorCollection());
        }

        // Archived issues are rejected before any label validation, with a fresh error collection
        // holding just one message in the user's language.
        if (issueResult.getIssue().isArchived())
        {
            I18nHelper i18n = getI18n(user);
            String errorMessage = i18n.getText(CANNOT_SET_LABELS_KEY, issueId);
            ErrorCollection errors = new SimpleErrorCollection();
            errors.addErrorMessage(errorMessage);
            throw new IssueLabelServiceException(errors);
        }

        // setLabels takes this validation result rather than the raw set, so labels are applied
        // only after they pass.
        LabelService.SetLabelValidationResult setLabelValidationResult = labelService.validateSetLabels(user, issueId,
                labels);

        if (!setLabelValidationResult.isValid())
        {
            throw new IssueLabelServiceException(setLabelValidationResult.getErrorCollection());
        }

        labelService.setLabels(user, setLabelValidationResult, true, true);
    }

    @Override
    public Set<String> getSuggestedLabels(final ApplicationUser user, final Optional<Long> issueId,
                                          final Optional<String> searchString) throws IssueLabelServiceException
    {
        // An absent issue id or search string is passed to Jira as null.
        LabelService.LabelSuggestionResult suggestedLabels = labelService.getSuggestedLabels(user, issueId.orNull(),
                searchString.orNull());

        return validateResult(suggestedLabels);
    }

    @Override
    public Set<String> getSuggestedLabelsForCustomField(final ApplicationUser user, final Long customFieldId,
                                                        final Optional<String> searchString)
            throws IssueLabelServiceException
    {
        // The issue id argument is always null here, so only the custom field and search text are
        // given.
        LabelService.LabelSuggestionResult suggestedLabels = labelService.getSuggestedLabels(user, null, customFieldId,
                searchString.orNull());

        return validateResult(suggestedLabels);
    }

    // Returns the suggestions only for a valid result; otherwise throws with the result's error
    // collection.
    private Set<String> validateResult(LabelService.LabelSuggestionResult result) throws IssueLabelServiceException
    {
        if (!result.isValid())
        {
            throw new IssueLabelServiceException(result.getErrorCollection());
        }
        return result.getSuggestions();
    }

    private I18nHelper getI18n(ApplicationUser user)
    {
        // Builds the helper for the given user so error text follows that user's language.
        return i18nFactory.getInstance(user);
    }
}
