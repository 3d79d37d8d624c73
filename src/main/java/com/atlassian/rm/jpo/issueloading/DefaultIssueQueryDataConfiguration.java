/*
 * Holds one set of issue-loading options as final fields, filled once through a package-private
 * constructor and read back through the IssueQueryDataConfiguration getters.
 * IssueQueryDataConfigurationBuilder.build() is the caller shown, and it passes its sixteen values
 * by position. Each getter returns its field unchanged, so a configuration reports exactly what
 * the builder held at build time.
 */
package com.atlassian.rm.jpo.issueloading;

import com.google.common.base.Optional;

public class DefaultIssueQueryDataConfiguration implements IssueQueryDataConfiguration
{

    private final boolean scenarioOnly;
    private final boolean includeAllVersions;
    /**
     * Three members are Guava Optionals rather than plain values: includeCompletedActiveSprints,
     * includeCompletedSince and limit. Absent is the builder default for each of them, while every
     * boolean field always holds true or false.
     */
    private final Optional<Boolean> includeCompletedActiveSprints;
    private final boolean includeDeleted;
    private final boolean includeCompleted;
    private final Optional<Long> includeCompletedSince;
    private final boolean includeExcluded;
    private final boolean includeCalculationData;
    private final boolean includeScenarioData;
    private final boolean includeEnrichmentData;
    private final boolean includeIssueLinks;
    private final boolean ignorePermissions;
    private final boolean ignoreProjectLimit;
    private final boolean performParentCompletion;
    private final boolean forceFullQueryInFirstPass;
    private final Optional<Long> limit;

    /**
     * Parameter order differs from field order: includeCompleted comes before
     * includeCompletedSince and includeCompletedActiveSprints, and includeExcluded comes before
     * includeDeleted. Most parameters are booleans, so a call that swaps two of them still
     * compiles. Any change here must be mirrored in IssueQueryDataConfigurationBuilder.build(),
     * the only caller shown.
     */
    DefaultIssueQueryDataConfiguration(final boolean scenarioOnly,
                                       final boolean includeAllVersions,
                                       final boolean includeCompleted,
                                       final Optional<Long> includeCompletedSince,
                                       final Optional<Boolean> includeCompletedActiveSprints,
            final boolean includeExcluded,
            final boolean includeDeleted,
            final boolean includeCalculationData,
            final boolean includeScenarioData,
            final boolean includeEnrichmentData,
            final boolean includeIssueLinks,
            final boolean ignorePermissions,
            final boolean ignoreProjectLimit,
            final boolean performParentCompletion,
            final boolean forceFullQueryInFirstPass,
            final Optional<Long> limit)
    {
        // The assignments follow field order, not parameter order, and each one is by name, so the
        // mismatch has no effect. A new final field needs both a parameter and an assignment here,
        // or the class will not compile.
        this.scenarioOnly = scenarioOnly;
        this.includeAllVersions = includeAllVersions;
        this.includeCompletedSince = includeCompletedSince;
        this.includeCompletedActiveSprints = includeCompletedActiveSprints;
        this.includeDeleted = includeDeleted;
        this.includeCompleted = includeCompleted;
        this.includeExcluded = includeExcluded;
        this.includeCalculationData = includeCalculationData;
        this.includeScenarioData = includeScenarioData;
        this.includeEnrichmentData = includeEnrichmentData;
        this.includeIssueLinks = includeIssueLinks;
        this.ignorePermissions = ignorePermissions;
        this.ignoreProjectLimit = ignoreProjectLimit;
        this.performParentCompletion = performParentCompletion;
        this.forceFullQueryInFirstPass = forceFullQueryInFirstPass;
        this.limit = limit;
    }

    @Override
    public boolean getScenarioOnly()
    {
        return scenarioOnly;
    }

    @Override
    public boolean getIncludeAllVersions()
    {
        return includeAllVersions;
    }

    @Override
    public boolean getIncludeDeleted()
    {
        return includeDeleted;
    }

    @Override
    public boolean getIncludeCompleted()
    {
        return includeCompleted;
    }

    /**
     * Returns the same Optional instance that was passed in. It is absent unless the builder was
     * given a present value for includeCompletedSince.
     */
    @Override
    public Optional<Long> getIncludeCompletedSince()
    {
        return includeCompletedSince;
    }

    @Override
    public Optional<Boolean> getIncludeCompletedActiveSprints()
    {
        return includeCompletedActiveSprints;
    }

    @Override
    public boolean getIncludeExcluded()
    {
        return includeExcluded;
    }

    @Override
    public boolean getIncludeCalculationData()
    {
        return includeCalculationData;
    }

    @Override
    public boolean getIncludeScenarioData()
    {
        return includeScenarioData;
    }

    @Override
    public boolean getIncludeEnrichmentData()
    {
        return includeEnrichmentData;
    }

    @Override
    public boolean getIncludeIssueLinks()
    {
        return includeIssueLinks;
    }

    @Override
    public boolean getIgnorePermissions()
    {
        return ignorePermissions;
    }

    @Override
    public boolean getIgnoreProjectLimit()
    {
        return ignoreProjectLimit;
    }

    @Override
    public boolean getPerformParentCompletion()
    {
        return performParentCompletion;
    }

    @Override
    public boolean getForceFullQueryInFirstPass()
    {
        return forceFullQueryInFirstPass;
    }

    @Override
    public Optional<Long> getLimit()
    {
        return limit;
    }

}
