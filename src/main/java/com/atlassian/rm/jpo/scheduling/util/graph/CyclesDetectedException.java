package com.atlassian.rm.jpo.scheduling.util.graph;

import java.util.Set;

/**
 * The dependencies between items form a cycle; the items on cycles are named.
 */
public class CyclesDetectedException extends Exception
{
    private final Set<String> itemIds;

    public CyclesDetectedException(final Set<String> itemIds)
    {
        super("dependency cycles between the items " + itemIds);
        // The message holds the set's contents at construction, and the getter returns this same
        // set.
        this.itemIds = itemIds;
    }

    public Set<String> getItemIds()
    {
        return itemIds;
    }
}
