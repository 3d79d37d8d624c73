package com.atlassian.rm.common.bridges.jira.issue;

/**
 * An issue link could not be read or changed.
 */
public class IssueLinkException extends Exception
{
    public IssueLinkException(final String message)
    {
        super(message);
    }

    /**
     * Wraps the cause; the message becomes the cause's toString.
     */
    public IssueLinkException(final Throwable cause)
    {
        super(cause);
    }
}
