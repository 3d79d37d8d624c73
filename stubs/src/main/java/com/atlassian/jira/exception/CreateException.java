// Stand-in for the issue tracker's API: something could not be created.
package com.atlassian.jira.exception;

public class CreateException extends Exception
{
    public CreateException(final String message)
    {
        super(message);
    }

    public CreateException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
