package com.atlassian.jpo.plan.data;

import com.atlassian.rm.jpo.basics.issuesource.IssueSource;

import java.util.List;
import java.util.Set;

/**
 * A plan with what its issue loading needs: its issue sources and the versions whose issues it leaves out.
 */
public final class DeepPlan
{
    private final List<IssueSource> issueSources;
    private final Set<Long> excludedVersionIds;

    /**
     * Both collections are stored as given, not copied, so later changes by the caller show
     * through the getters.
     */
    public DeepPlan(final List<IssueSource> issueSources, final Set<Long> excludedVersionIds)
    {
        this.issueSources = issueSources;
        this.excludedVersionIds = excludedVersionIds;
    }

    public List<IssueSource> getIssueSources()
    {
        return issueSources;
    }

    public Set<Long> getExcludedVersionIds()
    {
        return excludedVersionIds;
    }
}
