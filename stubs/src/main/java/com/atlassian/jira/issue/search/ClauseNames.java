// Stand-in for the issue tracker's API: the names a field goes by in JQL.
package com.atlassian.jira.issue.search;

public class ClauseNames
{
    private final String primaryName;

    public ClauseNames(final String primaryName)
    {
        this.primaryName = primaryName;
    }

    public String getPrimaryName()
    {
        return primaryName;
    }
}
