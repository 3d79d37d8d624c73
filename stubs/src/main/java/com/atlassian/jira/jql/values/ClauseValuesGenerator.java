// Stand-in for the issue tracker's API: the values the query editor suggests for a JQL clause (the host's query editor,
// which the stand-in does not have).
package com.atlassian.jira.jql.values;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.user.ApplicationUser;

import java.util.List;

public interface ClauseValuesGenerator
{
    /**
     * At most maxNumResults values that start with the prefix.
     */
    Results getPossibleValues(ApplicationUser searcher, String jqlClauseName, String valuePrefix, int maxNumResults);

    /**
     * The same for a user of the host's user directory.
     */
    Results getPossibleValues(User searcher, String jqlClauseName, String valuePrefix, int maxNumResults);

    class Results
    {
        public Results(final List<Result> results)
        {
        }
    }

    /**
     * A value as the query takes it, and the text shown for it.
     */
    class Result
    {
        public Result(final String value, final String displayName)
        {
        }
    }
}
