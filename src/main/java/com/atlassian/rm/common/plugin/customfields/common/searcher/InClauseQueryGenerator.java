package com.atlassian.rm.common.plugin.customfields.common.searcher;

import java.util.List;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

/**
 * Index queries for "field holds one of these values".
 */
public final class InClauseQueryGenerator
{
    private InClauseQueryGenerator()
    {
    }

    /**
     * Matches documents whose field holds any of the values as text; no values match nothing.
     */
    public static Query generateQuery(final String fieldName, final List<?> values)
    {
        final BooleanQuery.Builder query = new BooleanQuery.Builder();
        for (final Object value : values)
        {
            // SHOULD clauses: a document matches when any term matches. Values are exact terms of
            // String.valueOf, e.g. 42 gives "42" and null gives "null".
            query.add(new TermQuery(new Term(fieldName, String.valueOf(value))), BooleanClause.Occur.SHOULD);
        }
        // With no values there are no clauses, and the query matches nothing.
        return query.build();
    }
}
