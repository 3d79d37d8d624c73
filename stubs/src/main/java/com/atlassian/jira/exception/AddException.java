// Stand-in for the issue tracker's API: something could not be added.
package com.atlassian.jira.exception;

public class AddException extends Exception
{
    public AddException(final String message)
    {
        super(message);
    }
}
