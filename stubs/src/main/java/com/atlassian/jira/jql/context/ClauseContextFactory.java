// Stand-in for the issue tracker's API: the projects and issue types a JQL clause limits a search to (used by the
// host's query editor, which the stand-in does not have).
package com.atlassian.jira.jql.context;

public interface ClauseContextFactory
{
}
