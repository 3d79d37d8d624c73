/*
 * Both operations can throw EnvironmentServiceException; labels go in and come out as sets, so
 * each label appears at most once.
 */
package com.atlassian.rm.jpo.env.issues;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.base.Optional;

import java.util.Set;

/**
 * Sets an issue's labels and suggests labels.
 */
public interface EnvironmentIssueLabelService
{
    void setLabels(long issueId, Set<String> labels) throws EnvironmentServiceException;

    /**
     * Either argument may be absent.
     */
    Set<String> getLabelSuggestions(Optional<Long> issueId, Optional<String> searchString) throws EnvironmentServiceException;
}
