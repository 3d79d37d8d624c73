// Stand-in for the issue tracker's API: the host's database could not be read or written.
package com.atlassian.jira.exception;

public class DataAccessException extends RuntimeException
{
    public DataAccessException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
