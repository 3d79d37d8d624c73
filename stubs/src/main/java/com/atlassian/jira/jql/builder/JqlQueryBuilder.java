// Stand-in for the issue tracker's query API: builds a query, here from an existing one.
package com.atlassian.jira.jql.builder;

import com.atlassian.query.Query;
import com.atlassian.query.QueryImpl;

public class JqlQueryBuilder
{
    private final JqlClauseBuilder whereBuilder;

    private JqlQueryBuilder(final Query existing)
    {
        this.whereBuilder = new JqlClauseBuilder(this, existing == null ? null : existing.getWhereClause());
    }

    /**
     * A builder starting from the query's where clause.
     */
    public static JqlQueryBuilder newBuilder(final Query existing)
    {
        return new JqlQueryBuilder(existing);
    }

    public static JqlQueryBuilder newBuilder()
    {
        return new JqlQueryBuilder(null);
    }

    /**
     * A builder of a where clause on its own, not part of a query.
     */
    public static JqlClauseBuilder newClauseBuilder()
    {
        return new JqlClauseBuilder(null, null);
    }

    public JqlClauseBuilder where()
    {
        return whereBuilder;
    }

    public Query buildQuery()
    {
        // Unlike the library, this stub drops the existing query's order by.
        return new QueryImpl(whereBuilder.buildClause());
    }
}
