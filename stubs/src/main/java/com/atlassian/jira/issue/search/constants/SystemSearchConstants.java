// Stand-in for the issue tracker's API: the names of the system fields in queries.
package com.atlassian.jira.issue.search.constants;

public final class SystemSearchConstants
{
    private static final SearchConstants ISSUE_ID = new SearchConstants(new ClauseNames("id"));

    private SystemSearchConstants()
    {
    }

    public static SearchConstants forIssueId()
    {
        return ISSUE_ID;
    }

    public static final class SearchConstants
    {
        private final ClauseNames clauseNames;

        SearchConstants(final ClauseNames clauseNames)
        {
            this.clauseNames = clauseNames;
        }

        public ClauseNames getJqlClauseNames()
        {
            return clauseNames;
        }
    }

    /**
     * The host's constants return the search package's ClauseNames, which also carries the field's
     * other names; this nested stub holds only the primary name.
     */
    public static final class ClauseNames
    {
        private final String primaryName;

        ClauseNames(final String primaryName)
        {
            this.primaryName = primaryName;
        }

        public String getPrimaryName()
        {
            return primaryName;
        }
    }
}
