/*
 * Read-only view of the issue-loading options. DefaultIssueQueryDataConfiguration implements it,
 * and IssueQueryDataConfigurationBuilder both produces it and copies one through builder(base).
 */
package com.atlassian.rm.jpo.issueloading;

import com.google.common.base.Optional;

public interface IssueQueryDataConfiguration
{

    boolean getIncludeAllVersions();

    boolean getIncludeDeleted();

    boolean getIncludeCompleted();

    /**
     * The three Optional getters return absent when the builder value was never set.
     */
    Optional<Long> getIncludeCompletedSince();

    Optional<Boolean> getIncludeCompletedActiveSprints();

    boolean getIncludeExcluded();

    boolean getScenarioOnly();

    boolean getIncludeCalculationData();

    boolean getIncludeScenarioData();

    boolean getIncludeEnrichmentData();

    boolean getIncludeIssueLinks();

    boolean getIgnorePermissions();

    boolean getIgnoreProjectLimit();

    Optional<Long> getLimit();

    boolean getPerformParentCompletion();

    boolean getForceFullQueryInFirstPass();

}
