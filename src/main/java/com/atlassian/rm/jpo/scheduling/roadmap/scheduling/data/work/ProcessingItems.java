/*
 * Static helper that picks the unstructured items out of a mixed set of processing items, by the
 * type each item reports.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.google.common.collect.Sets;

import java.util.Set;

/**
 * Helpers for sets of processing items.
 */
public abstract class ProcessingItems
{
    /**
     * The private constructor, together with the abstract modifier, keeps the class from being
     * instantiated.
     */
    private ProcessingItems()
    {
    }

    public static Set<IUnstructuredItem> getUnstructuredItems(final Set<IProcessingItem> items)
    {
        final Set<IUnstructuredItem> unstructured = Sets.newHashSet();
        for (final IProcessingItem item : items)
        {
            // The cast below relies on every item that reports Unstructured implementing
            // IUnstructuredItem.
            if (ProcessingItemType.Unstructured.equals(item.getProcessingItemType()))
            {
                unstructured.add((IUnstructuredItem) item);
            }
        }
        return unstructured;
    }
}
