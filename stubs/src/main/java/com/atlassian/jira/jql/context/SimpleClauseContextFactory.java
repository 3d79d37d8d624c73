// Stand-in for the issue tracker's API: the context factory of clauses that limit no project or issue type.
package com.atlassian.jira.jql.context;

public class SimpleClauseContextFactory implements ClauseContextFactory
{
}
