// Stand-in for the issue tracker's API: a clause handler whose clause's values the query editor suggests.
package com.atlassian.jira.jql;

import com.atlassian.jira.jql.values.ClauseValuesGenerator;

public interface ValueGeneratingClauseHandler
{
    ClauseValuesGenerator getClauseValuesGenerator();
}
