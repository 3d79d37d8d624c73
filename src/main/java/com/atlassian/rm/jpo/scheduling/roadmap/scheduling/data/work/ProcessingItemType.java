package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

/**
 * The two kinds of backlog items: structured items (activity sets, worked stage by stage by one
 * team) and unstructured items (work that any number of teams may share).
 */
public enum ProcessingItemType
{
    /**
     * ProcessingItems casts items of type Unstructured to IUnstructuredItem, so this type must
     * match that interface.
     */
    ActivitySet,
    Unstructured
}
