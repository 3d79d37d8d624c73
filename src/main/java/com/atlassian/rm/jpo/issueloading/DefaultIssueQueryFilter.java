/*
 * Holds the criteria for narrowing an issue load, each as a Guava Optional, set once by a
 * package-private constructor and returned unchanged by the IssueQueryFilter getters.
 * IssueQueryFilterBuilder.build() is the caller shown, and it starts every criterion as absent, so
 * an absent value here means that criterion was never set on the builder. The list and set values
 * stay inside the Optionals passed in, and no copy is made here.
 */
package com.atlassian.rm.jpo.issueloading;

import com.google.common.base.Optional;

import java.util.List;
import java.util.Set;

class DefaultIssueQueryFilter implements IssueQueryFilter
{

    /**
     * The builder initialises each of these to Optional.absent(), and this class adds no defaults
     * or checks of its own.
     */
    private final Optional<List<Long>> issueSources;
    private final Optional<String> text;
    private final Optional<List<String>> teamIds;
    private final Optional<List<Long>> projectIds;
    private final Optional<List<Long>> issueTypeIds;
    private final Optional<Boolean> laterRelease;
    private final Optional<List<String>> versionIds;
    private final Optional<List<String>> themeIds;
    private final Optional<List<String>> statusIds;
    private final Optional<Double> minimumEstimate;
    private final Optional<Double> maximumEstimate;
    private final Optional<Long> fromDate;
    private final Optional<Long> toDate;
    private final Optional<Set<String>> itemKeys;
    private final Optional<Set<String>> parentItemKeys;

    /**
     * Seven parameters share the type Optional<List<Long>> or Optional<List<String>>, so swapping
     * two of the same type in a call still compiles. This order must match the argument order in
     * IssueQueryFilterBuilder.build().
     */
    DefaultIssueQueryFilter(final Optional<List<Long>> issueSources,
                            final Optional<String> text,
                            final Optional<List<String>> teamIds,
                            final Optional<List<Long>> projectIds,
                            final Optional<List<Long>> issueTypeIds,
                            final Optional<Boolean> laterRelease,
                            final Optional<List<String>> versionIds,
                            final Optional<List<String>> themeIds,
                            final Optional<List<String>> statusIds,
                            final Optional<Double> minimumEstimate,
                            final Optional<Double> maximumEstimate,
                            final Optional<Long> fromDate,
                            final Optional<Long> toDate,
                            final Optional<Set<String>> itemKeys,
                            final Optional<Set<String>> parentItemKeys)
    {
        this.issueSources = issueSources;
        this.text = text;
        this.teamIds = teamIds;
        this.projectIds = projectIds;
        this.issueTypeIds = issueTypeIds;
        this.laterRelease = laterRelease;
        this.versionIds = versionIds;
        this.themeIds = themeIds;
        this.statusIds = statusIds;
        this.minimumEstimate = minimumEstimate;
        this.maximumEstimate = maximumEstimate;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.itemKeys = itemKeys;
        this.parentItemKeys = parentItemKeys;
    }

    @Override
    public Optional<List<Long>> getIssueSources()
    {
        return issueSources;
    }

    @Override
    public Optional<String> getTextFilter()
    {
        return text;
    }

    /**
     * itemKeys and parentItemKeys are Sets, unlike the other id criteria, which are Lists, so by
     * the Set contract they hold no duplicate keys.
     */
    @Override
    public Optional<Set<String>> getItemKeys()
    {
        return itemKeys;
    }

    @Override
    public Optional<Set<String>> getParentItemKeys()
    {
        return parentItemKeys;
    }

    @Override
    public Optional<List<String>> getTeamIds()
    {
        return teamIds;
    }

    @Override
    public Optional<List<Long>> getProjectIds()
    {
        return projectIds;
    }

    @Override
    public Optional<List<Long>> getIssueTypeIds()
    {
        return issueTypeIds;
    }

    @Override
    public Optional<Boolean> getLaterRelease()
    {
        return laterRelease;
    }

    @Override
    public Optional<List<String>> getVersionIds()
    {
        return versionIds;
    }

    @Override
    public Optional<List<String>> getThemeIds()
    {
        return themeIds;
    }

    @Override
    public Optional<Double> getMinimumEstimate()
    {
        return minimumEstimate;
    }

    @Override
    public Optional<Double> getMaximumEstimate()
    {
        return maximumEstimate;
    }

    @Override
    public Optional<List<String>> getStatusIds()
    {
        return statusIds;
    }

    /**
     * fromDate and toDate are stored independently. Either may be absent while the other is
     * present, and nothing here compares them.
     */
    @Override
    public Optional<Long> getFromDate()
    {
        return fromDate;
    }

    @Override
    public Optional<Long> getToDate()
    {
        return toDate;
    }

}
