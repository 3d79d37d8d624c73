package com.atlassian.rm.common.persistence;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.querydsl.core.Tuple;

import java.util.List;
import java.util.Map;

/**
 * Helpers for reading the rows of a join.
 */
public final class ExtractorUtils
{
    private ExtractorUtils()
    {
    }

    /**
     * The rows by the id of the table's row each holds (null for rows an outer join found none for), in the order
     * the ids first appear.
     */
    public static Map<Long, List<Tuple>> groupBy(final List<Tuple> tuples, final QEntity<?> table)
    {
        final Map<Long, List<Tuple>> groups = Maps.newLinkedHashMap();
        for (final Tuple tuple : tuples)
        {
            // The id is read through the table's alias, so the table must be the one the query
            // used.
            final Long id = tuple.get(table.id());
            // For example, rows with ids 7, 3, 7 give {7: [first, third], 3: [second]}.
            if (!groups.containsKey(id))
            {
                groups.put(id, Lists.<Tuple>newArrayList());
            }
            groups.get(id).add(tuple);
        }
        return groups;
    }
}
