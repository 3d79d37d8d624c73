// Stand-in for the issue tracker's query API: a query over a where clause.
package com.atlassian.query;

import com.atlassian.query.clause.Clause;

public class QueryImpl implements Query
{
    private final Clause whereClause;

    public QueryImpl(final Clause whereClause)
    {
        this.whereClause = whereClause;
    }

    @Override
    public Clause getWhereClause()
    {
        return whereClause;
    }

    @Override
    public String getQueryString()
    {
        return whereClause == null ? "" : whereClause.toString();
    }

    @Override
    public String toString()
    {
        return getQueryString();
    }
}
