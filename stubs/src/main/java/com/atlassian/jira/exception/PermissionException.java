// Stand-in for the issue tracker's API: the acting user may not do this.
package com.atlassian.jira.exception;

public class PermissionException extends Exception
{
    public PermissionException(final String message)
    {
        super(message);
    }
}
