// Stand-in for the issue tracker's API: turns a JQL query into an SQL query of the ids of the issues it matches.
package com.atlassian.jira.jql.query;

import com.atlassian.query.Query;
import com.querydsl.sql.SQLQuery;

public interface SQLQueryBuilder
{
    /**
     * A sub-query (for use inside another query) selecting the ids of the issues the query matches that the
     * context's user may see, or all of them when the context overrides security.
     */
    SQLQuery<Long> buildQuery(QueryCreationContext queryCreationContext, Query query);
}
