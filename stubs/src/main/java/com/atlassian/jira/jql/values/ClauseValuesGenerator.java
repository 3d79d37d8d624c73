// Stand-in for the issue tracker's API: the values the query editor suggests for a JQL clause.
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
        private final List<Result> results;

        public Results(final List<Result> results)
        {
            this.results = results;
        }

        public List<Result> getResults()
        {
            return results;
        }
    }

    /**
     * A value as the query takes it, and the text shown for it.
     */
    class Result
    {
        private final String displayName;

        /**
         * This stub drops the value, unlike the library, whose result keeps it.
         */
        public Result(final String value, final String displayName)
        {
            this.displayName = displayName;
        }

        public String getDisplayName()
        {
            return displayName;
        }
    }
}
