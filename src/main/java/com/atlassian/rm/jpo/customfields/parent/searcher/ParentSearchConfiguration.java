package com.atlassian.rm.jpo.customfields.parent.searcher;

import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;

/**
 * What a Parent Link clause is searched with: its parents in buckets and the hierarchy they were sorted by.
 */
public class ParentSearchConfiguration
{
    private final ParentSearchBuckets searchBuckets;
    /**
     * Bucket levels are read against this hierarchy, so both must come from the same sort.
     */
    private final HierarchyConfiguration enrichedHierarchyConfiguration;

    /**
     * Package-private. Both parts are held as given, not copied.
     */
    ParentSearchConfiguration(final ParentSearchBuckets searchBuckets, final HierarchyConfiguration enrichedHierarchyConfiguration)
    {
        this.searchBuckets = searchBuckets;
        this.enrichedHierarchyConfiguration = enrichedHierarchyConfiguration;
    }

    public ParentSearchBuckets getSearchBuckets()
    {
        return searchBuckets;
    }

    public HierarchyConfiguration getEnrichedHierarchyConfiguration()
    {
        return enrichedHierarchyConfiguration;
    }
}
