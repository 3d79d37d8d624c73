/*
 * Read-only set of issue-loading criteria, each an Optional. DefaultIssueQueryFilter implements
 * it, and IssueQueryFilterBuilder produces it with every criterion absent unless set.
 */
package com.atlassian.rm.jpo.issueloading;

import com.google.common.base.Optional;

import java.util.List;
import java.util.Set;

public interface IssueQueryFilter
{

    Optional<List<Long>> getIssueSources();

    Optional<String> getTextFilter();

    Optional<List<String>> getTeamIds();

    Optional<List<Long>> getProjectIds();

    Optional<List<Long>> getIssueTypeIds();

    Optional<Boolean> getLaterRelease();

    Optional<List<String>> getVersionIds();

    Optional<Double> getMinimumEstimate();

    Optional<Double> getMaximumEstimate();

    Optional<List<String>> getStatusIds();

    Optional<List<String>> getThemeIds();

    Optional<Long> getFromDate();

    Optional<Long> getToDate();

    /**
     * Keys of the items to include.
     */
    Optional<Set<String>> getItemKeys();

    /**
     * Unlike the id criteria above, the two key criteria are Sets rather than Lists.
     */
    Optional<Set<String>> getParentItemKeys();

}
