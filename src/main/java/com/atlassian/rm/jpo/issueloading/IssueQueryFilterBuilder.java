/*
 * Assembles an IssueQueryFilter through chained setters and build(). Every criterion starts as
 * Optional.absent(), so builder().build() gives a filter with nothing set. Each setter replaces
 * one criterion and returns the same builder, and the last call for a criterion wins. Unlike
 * IssueQueryDataConfigurationBuilder there is no builder(base), so an existing filter cannot be
 * copied and altered here.
 */
package com.atlassian.rm.jpo.issueloading;

import com.google.common.base.Optional;

import java.util.List;
import java.util.Set;

public class IssueQueryFilterBuilder
{

    private Optional<List<Long>> issueSources = Optional.absent();
    private Optional<String> text = Optional.absent();
    private Optional<List<String>> teamIds = Optional.absent();
    private Optional<List<Long>> projectIds = Optional.absent();
    private Optional<List<Long>> issueTypeIds = Optional.absent();
    private Optional<Boolean> laterRelease = Optional.absent();
    private Optional<List<String>> versionIds = Optional.absent();
    private Optional<List<String>> themeIds = Optional.absent();
    private Optional<List<String>> statusIds = Optional.absent();
    private Optional<Double> minimumEstimate = Optional.absent();
    private Optional<Double> maximumEstimate = Optional.absent();
    private Optional<Long> fromDate = Optional.absent();
    private Optional<Long> toDate = Optional.absent();

    /**
     * itemKeys and parentItemKeys are Sets, while the id criteria above are Lists; build() passes
     * these two last.
     */
    private Optional<Set<String>> itemKeys = Optional.absent();
    private Optional<Set<String>> parentItemKeys = Optional.absent();

    /**
     * The private constructor leaves builder() as the only way to obtain an instance.
     */
    private IssueQueryFilterBuilder()
    {
    }

    public static IssueQueryFilterBuilder builder()
    {
        return new IssueQueryFilterBuilder();
    }


    /**
     * Setters store the Optional as given, so passing Optional.absent() clears a criterion set
     * earlier on this builder.
     */
    public IssueQueryFilterBuilder setText(final Optional<String> text)
    {
        this.text = text;
        return this;
    }

    public IssueQueryFilterBuilder setIssueSources(final Optional<List<Long>> issueSources)
    {
        this.issueSources = issueSources;
        return this;
    }

    public IssueQueryFilterBuilder setTeamIds(final Optional<List<String>> teamIds)
    {
        this.teamIds = teamIds;
        return this;
    }

    public IssueQueryFilterBuilder setProjectIds(final Optional<List<Long>> projectIds)
    {
        this.projectIds = projectIds;
        return this;
    }

    public IssueQueryFilterBuilder setIssueTypeIds(final Optional<List<Long>> issueTypeIds)
    {
        this.issueTypeIds = issueTypeIds;
        return this;
    }

    public IssueQueryFilterBuilder setLaterRelease(final Optional<Boolean> laterRelease)
    {
        this.laterRelease = laterRelease;
        return this;
    }

    public IssueQueryFilterBuilder setVersionIds(final Optional<List<String>> versionIds)
    {
        this.versionIds = versionIds;
        return this;
    }


    public IssueQueryFilterBuilder setThemeIds(final Optional<List<String>> themeIds)
    {
        this.themeIds = themeIds;
        return this;
    }


    /**
     * Minimum and maximum estimate are set separately, and nothing here compares them; either can
     * be present alone.
     */
    public IssueQueryFilterBuilder setMinimumEstimate(final Optional<Double> minimumEstimate)
    {
        this.minimumEstimate = minimumEstimate;
        return this;
    }

    public IssueQueryFilterBuilder setMaximumEstimate(final Optional<Double> maximumEstimate)
    {
        this.maximumEstimate = maximumEstimate;
        return this;
    }

    /**
     * The same holds for fromDate and toDate, which are stored without any ordering check.
     */
    public IssueQueryFilterBuilder setFromDate(final Optional<Long> fromDate)
    {
        this.fromDate = fromDate;
        return this;
    }

    public IssueQueryFilterBuilder setToDate(final Optional<Long> toDate)
    {
        this.toDate = toDate;
        return this;
    }

    public IssueQueryFilterBuilder setStatusIds(final Optional<List<String>> statusIds)
    {
        this.statusIds = statusIds;
        return this;
    }


    /**
     * Keys of the items to include.
     */
    public IssueQueryFilterBuilder setItemKeys(final Optional<Set<String>> itemKeys)
    {
        this.itemKeys = itemKeys;
        return this;
    }

    public IssueQueryFilterBuilder setParentItemKeys(final Optional<Set<String>> parentItemKeys)
    {
        this.parentItemKeys = parentItemKeys;
        return this;
    }

    /**
     * Creates a new filter from the current values, so the builder can keep being changed for
     * further builds. The argument order must match the DefaultIssueQueryFilter constructor, where
     * seven parameters are same-typed lists and a swap would still compile.
     */
    public IssueQueryFilter build()
    {
        return new DefaultIssueQueryFilter(issueSources, text, teamIds, projectIds, issueTypeIds, laterRelease, versionIds,
                themeIds, statusIds, minimumEstimate, maximumEstimate, fromDate, toDate, itemKeys, parentItemKeys);
    }

}
