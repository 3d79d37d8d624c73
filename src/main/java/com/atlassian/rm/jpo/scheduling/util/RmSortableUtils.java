package com.atlassian.rm.jpo.scheduling.util;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.ISortable;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorting of {@link ISortable} elements by their sort key.
 */
public abstract class RmSortableUtils
{
    public static final Comparator<ISortable> COMPARATOR = new Comparator<ISortable>()
    {
        @Override
        public int compare(final ISortable o1, final ISortable o2)
        {
            // Equal keys compare as 0, and Collections.sort is stable, so such elements keep their
            // copied order.
            return o1.getSortKey().compareTo(o2.getSortKey());
        }
    };

    private RmSortableUtils()
    {
    }

    /**
     * Returns a new list in ascending sort key order; the input is left untouched.
     */
    public static <T extends ISortable> List<T> sort(final Collection<T> elements)
    {
        // Sorting the copy leaves the input as it was. For a set input, ties follow the set's
        // iteration order.
        final List<T> sorted = Lists.newArrayList(elements);
        Collections.sort(sorted, COMPARATOR);
        return sorted;
    }
}
