// Stand-in for the issue tracker's API: a search could not be run.
package com.atlassian.jira.issue.search;

public class SearchException extends Exception
{
    public SearchException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
