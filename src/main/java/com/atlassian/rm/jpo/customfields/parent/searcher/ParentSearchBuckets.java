package com.atlassian.rm.jpo.customfields.parent.searcher;

import com.google.common.collect.ListMultimap;

import java.util.List;

/**
 * The parents a Parent Link clause names, sorted by how their children point at them: as parent task (sub-tasks),
 * as epic (Epic Link) or, by the parent's hierarchy level, as Parent Link.
 */
public class ParentSearchBuckets
{
    private final List<Long> parentTaskBucket;
    private final List<Long> epicLinkBucket;
    /**
     * A ListMultimap keeps every id under its level, duplicates included. Getting a level without
     * parents returns an empty list, not null.
     */
    private final ListMultimap<Integer, Long> parentLinkBucketsByLevel;

    /**
     * The lists and the map are kept, not copied, and the getters return the same instances, so
     * changes by a caller show here.
     */
    ParentSearchBuckets(final List<Long> parentTaskBucket, final List<Long> epicLinkBucket,
                        final ListMultimap<Integer, Long> parentLinkBucketsByLevel)
    {
        this.parentTaskBucket = parentTaskBucket;
        this.epicLinkBucket = epicLinkBucket;
        this.parentLinkBucketsByLevel = parentLinkBucketsByLevel;
    }

    public List<Long> getParentTaskBucket()
    {
        return parentTaskBucket;
    }

    public List<Long> getEpicLinkBucket()
    {
        return epicLinkBucket;
    }

    public ListMultimap<Integer, Long> getParentLinkBucketsByLevel()
    {
        return parentLinkBucketsByLevel;
    }
}
