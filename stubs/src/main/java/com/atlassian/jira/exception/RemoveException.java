// Stand-in for the issue tracker's API: something could not be removed.
package com.atlassian.jira.exception;

public class RemoveException extends Exception
{
    public RemoveException(final String message)
    {
        super(message);
    }
}
