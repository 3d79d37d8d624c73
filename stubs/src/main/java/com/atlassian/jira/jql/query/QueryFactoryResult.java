// Stand-in for the issue tracker's API: the index query a JQL clause stands for.
package com.atlassian.jira.jql.query;

import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;

public class QueryFactoryResult
{
    private final Query luceneQuery;

    public QueryFactoryResult(final Query luceneQuery)
    {
        this.luceneQuery = luceneQuery;
    }

    /**
     * A query that matches no issue.
     */
    public static QueryFactoryResult createFalseResult()
    {
        return new QueryFactoryResult(new BooleanQuery.Builder().build());
    }

    public Query getLuceneQuery()
    {
        return luceneQuery;
    }
}
