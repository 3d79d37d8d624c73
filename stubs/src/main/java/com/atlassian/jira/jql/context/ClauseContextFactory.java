// Stand-in for the issue tracker's API: works out the projects and issue types a clause is limited to.
package com.atlassian.jira.jql.context;

public interface ClauseContextFactory
{
}
