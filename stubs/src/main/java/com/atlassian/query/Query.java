// Stand-in for the issue tracker's query API: a search query.
package com.atlassian.query;

import com.atlassian.query.clause.Clause;

public interface Query
{
    /**
     * The clause issues must match; null matches every issue.
     */
    Clause getWhereClause();

    /**
     * The query as JQL text.
     */
    String getQueryString();
}
