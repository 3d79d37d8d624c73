// Stand-in for the issue tracker's API: a clause that does not limit the projects and issue types of a search.
package com.atlassian.jira.jql.context;

public class SimpleClauseContextFactory implements ClauseContextFactory
{
}
