// Stand-in for the issue tracker's API: the issue index could not be updated.
package com.atlassian.jira.issue.index;

public class IndexException extends Exception
{
    public IndexException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
