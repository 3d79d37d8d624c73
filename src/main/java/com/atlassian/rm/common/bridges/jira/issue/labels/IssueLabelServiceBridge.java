package com.atlassian.rm.common.bridges.jira.issue.labels;

import com.atlassian.jira.user.ApplicationUser;
import com.google.common.base.Optional;

import java.util.Set;

/**
 * Sets the labels of issues and suggests labels, on behalf of a user.
 */
public interface IssueLabelServiceBridge
{
    /**
     * Replaces the issue's labels.
     */
    void setLabels(ApplicationUser user, long issueId, Set<String> labels) throws IssueLabelServiceException;

    /**
     * issueId and searchString may each be absent; refusals come as IssueLabelServiceException.
     */
    Set<String> getSuggestedLabels(ApplicationUser user, Optional<Long> issueId, Optional<String> searchString)
            throws IssueLabelServiceException;

    /**
     * Suggestions tied to a custom field rather than an issue.
     */
    Set<String> getSuggestedLabelsForCustomField(ApplicationUser user, Long customFieldId, Optional<String> searchString)
            throws IssueLabelServiceException;
}
