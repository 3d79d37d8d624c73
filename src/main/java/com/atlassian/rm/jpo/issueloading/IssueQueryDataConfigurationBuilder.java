/*
 * Assembles an IssueQueryDataConfiguration through chained setters and build(). A builder starts
 * either from fixed defaults via builder() or from a copy of every value of an existing
 * configuration via builder(base). Each setter overwrites one field and returns the same builder,
 * so the last call for a field wins. build() passes the current values to the configuration
 * constructor and can be called again to produce further independent configurations.
 */
package com.atlassian.rm.jpo.issueloading;

import com.google.common.base.Optional;

public class IssueQueryDataConfigurationBuilder
{

    /**
     * These are the defaults used by builder(): every boolean is false except
     * includeCalculationData, includeScenarioData, includeEnrichmentData and
     * performParentCompletion, and every Optional is absent. For example, builder().build() gives
     * a configuration with getPerformParentCompletion() true and getLimit() absent.
     */
    private boolean scenarioOnly = false;
    private boolean includeAllVersions = false;
    private boolean includeCompleted = false;
    private Optional<Long> includeCompletedSince = Optional.absent();
    private Optional<Boolean> includeCompletedActiveSprints = Optional.absent();
    private boolean includeDeleted = false;
    private boolean includeExcluded = false;
    private boolean includeCalculationData = true;
    private boolean includeScenarioData = true;
    private boolean includeEnrichmentData = true;
    private boolean includeIssueLinks = false;
    private boolean ignorePermissions = false;
    private boolean ignoreProjectLimit = false;
    private boolean performParentCompletion = true;
    private boolean forceFullQueryInFirstPass = false;
    private Optional<Long> limit = Optional.absent();

    /**
     * The private constructor means instances come only from the two static builder methods.
     */
    private IssueQueryDataConfigurationBuilder()
    {
    }

    /**
     * Each call returns a new instance holding the default values.
     */
    public static IssueQueryDataConfigurationBuilder builder()
    {
        return new IssueQueryDataConfigurationBuilder();
    }

    /**
     * Copies all sixteen values of base, so builder(base).build() reports the same values as base.
     * A field added to the configuration must be added here too, or copies will silently take its
     * default instead.
     */
    public static IssueQueryDataConfigurationBuilder builder(final IssueQueryDataConfiguration base)
    {
        return IssueQueryDataConfigurationBuilder.builder()
                .setScenarioOnly(base.getScenarioOnly())
                .setIncludeAllVersions(base.getIncludeAllVersions())
                .setIncludeCompleted(base.getIncludeCompleted())
                .setIncludeCompletedSince(base.getIncludeCompletedSince())
                .setIncludeCompletedActiveSprints(base.getIncludeCompletedActiveSprints())
                .setIncludeDeleted(base.getIncludeDeleted())
                .setIncludeExcluded(base.getIncludeExcluded())
                .setIncludeCalculationData(base.getIncludeCalculationData())
                .setIncludeScenarioData(base.getIncludeScenarioData())
                .setIncludeEnrichmentData(base.getIncludeEnrichmentData())
                .setIncludeIssueLinks(base.getIncludeIssueLinks())
                .setIgnorePermissions(base.getIgnorePermissions())
                .setIgnoreProjectLimit(base.getIgnoreProjectLimit())
                .setPerformParentCompletion(base.getPerformParentCompletion())
                .setForceFullQueryInFirstPass(base.getForceFullQueryInFirstPass())
                .setLimit(base.getLimit());
    }

    public IssueQueryDataConfigurationBuilder setScenarioOnly(final boolean scenarioOnly)
    {
        this.scenarioOnly = scenarioOnly;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeAllVersions(final boolean includeAllVersions)
    {
        this.includeAllVersions = includeAllVersions;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeCompleted(final boolean includeCompleted)
    {
        this.includeCompleted = includeCompleted;
        return this;
    }

    /**
     * Stores the Optional as given, so passing Optional.absent() resets a value copied from a base
     * back to unset.
     */
    public IssueQueryDataConfigurationBuilder setIncludeCompletedSince(final Optional<Long> includeCompletedSince)
    {
        this.includeCompletedSince = includeCompletedSince;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeCompletedActiveSprints(final Optional<Boolean> includeCompletedActiveSprints)
    {
        this.includeCompletedActiveSprints = includeCompletedActiveSprints;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeExcluded(final boolean includeExcluded)
    {
        this.includeExcluded = includeExcluded;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeDeleted(final boolean includeDeleted)
    {
        this.includeDeleted = includeDeleted;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeCalculationData(final boolean includeCalculationData)
    {
        this.includeCalculationData = includeCalculationData;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeScenarioData(final boolean includeScenarioData)
    {
        this.includeScenarioData = includeScenarioData;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeEnrichmentData(final boolean includeEnrichmentData)
    {
        this.includeEnrichmentData = includeEnrichmentData;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIncludeIssueLinks(final boolean includeIssueLinks)
    {
        this.includeIssueLinks = includeIssueLinks;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIgnorePermissions(final boolean ignorePermissions)
    {
        this.ignorePermissions = ignorePermissions;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setIgnoreProjectLimit(final boolean ignoreProjectLimit)
    {
        this.ignoreProjectLimit = ignoreProjectLimit;
        return this;
    }

    /**
     * Whether parent completion is performed for the query.
     */
    public IssueQueryDataConfigurationBuilder setPerformParentCompletion(final boolean performParentCompletion)
    {
        this.performParentCompletion = performParentCompletion;
        return this;
    }

    /**
     * Apply a limit to the number of results that are returned by the query
     */
    public IssueQueryDataConfigurationBuilder setLimit(final Optional<Long> limit)
    {
        // Absent is the default, so a limit copied by builder(base) is cleared only by passing
        // Optional.absent() explicitly.
        this.limit = limit;
        return this;
    }

    public IssueQueryDataConfigurationBuilder setForceFullQueryInFirstPass(final boolean forceFullQueryInFirstPass)
    {
        this.forceFullQueryInFirstPass = forceFullQueryInFirstPass;
        return this;
    }

    /**
     * Takes a snapshot: the configuration keeps the booleans and Optional references current at
     * this call, so setters used afterwards affect only later builds. The arguments must stay in
     * the constructor's order, where includeCompleted precedes the two completed-related Optionals
     * and includeExcluded precedes includeDeleted. Since most values are booleans, a swap here
     * would still compile.
     */
    public IssueQueryDataConfiguration build()
    {
        return new DefaultIssueQueryDataConfiguration(scenarioOnly,
                includeAllVersions,
                includeCompleted,
                includeCompletedSince,
                includeCompletedActiveSprints,
                includeExcluded,
                includeDeleted,
                includeCalculationData,
                includeScenarioData,
                includeEnrichmentData,
                includeIssueLinks,
                ignorePermissions,
                ignoreProjectLimit,
                performParentCompletion,
                forceFullQueryInFirstPass,
                limit);
    }

}
