/*
 * Sets the labels on an issue through a validate-then-apply flow and fetches label suggestions,
 * with the issue and the search text both optional. Any invalid service result becomes an
 * IssueLabelServiceException that carries the service's error collection. The class is
 * package-private, so it is reached through the bridge interface.
 */
package com.atlassian.rm.common.bridges.jira.issue.labels;

import com.atlassian.jira.bc.issue.label.LabelService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.base.Optional;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(IssueLabelServiceBridgeCloud.BEAN_NAME)
@SupportedVersions(all = true)
class IssueLabelServiceBridgeCloud implements IssueLabelServiceBridge
{
    public static final String BEAN_NAME = "com.atlassian.rm.common.bridges.jira.issue.labels.IssueLabelServiceBridgeCloud";

    private final LabelService labelService;

    @Autowired
    IssueLabelServiceBridgeCloud(LabelService labelService)
    {
        this.labelService = labelService;
    }

    @Override
    public void setLabels(ApplicationUser user, long issueId, Set<String> labels) throws IssueLabelServiceException
    {
        // The validation result is what the later setLabels call consumes, so validation must run
        // first. An invalid result throws before any label is changed.
        LabelService.SetLabelValidationResult setLabelValidationResult = labelService.validateSetLabels(user, issueId, labels);

        if (!setLabelValidationResult.isValid())
        {
            throw new IssueLabelServiceException(setLabelValidationResult.getErrorCollection());
        }

        // Both boolean flags are true on every call.
        labelService.setLabels(user, setLabelValidationResult, true, true);
    }

    @Override
    public Set<String> getSuggestedLabels(ApplicationUser user, Optional<Long> issueId, Optional<String> searchString) throws IssueLabelServiceException
    {
        // An absent Optional becomes null through orNull. For example, Optional.of(10000L) with an
        // absent search string passes 10000 and null to the service.
        LabelService.LabelSuggestionResult suggestedLabels = labelService.getSuggestedLabels(user, issueId.orNull(), searchString.orNull());

        if (!suggestedLabels.isValid())
        {
            throw new IssueLabelServiceException(suggestedLabels.getErrorCollection());
        }

        // Only reached when the suggestion result is valid, so invalid lookups never return a
        // partial set.
        return suggestedLabels.getSuggestions();
    }
}
