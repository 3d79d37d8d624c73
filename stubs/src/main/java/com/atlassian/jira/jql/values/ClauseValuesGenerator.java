// Stand-in for the issue tracker's API: the values offered while a JQL clause's value is typed.
package com.atlassian.jira.jql.values;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public interface ClauseValuesGenerator
{
    Results getPossibleValues(User searcher, String jqlClauseName, String valuePrefix, int maxNumResults);

    Results getPossibleValues(ApplicationUser searcher, String jqlClauseName, String valuePrefix, int maxNumResults);

    class Results
    {
        private final List<Result> results;

        public Results(final List<Result> results)
        {
            this.results = Collections.unmodifiableList(results);
        }

        public List<Result> getResults()
        {
            return results;
        }
    }

    class Result
    {
        private final String value;
        private final List<String> displayNameParts;

        public Result(final String value, final String... displayNameParts)
        {
            this.value = value;
            this.displayNameParts = Arrays.asList(displayNameParts);
        }

        public String getValue()
        {
            return value;
        }

        public List<String> getDisplayNameParts()
        {
            return displayNameParts;
        }
    }
}
