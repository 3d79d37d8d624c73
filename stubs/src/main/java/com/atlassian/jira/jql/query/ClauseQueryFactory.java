// Stand-in for the issue tracker's API: turns a JQL clause into an index query.
package com.atlassian.jira.jql.query;

import com.atlassian.query.clause.TerminalClause;

public interface ClauseQueryFactory
{
    QueryFactoryResult getQuery(QueryCreationContext queryCreationContext, TerminalClause terminalClause);
}
