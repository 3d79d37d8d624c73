/*
 * A checked exception that carries a message and, through the first constructor, the failure that
 * caused it.
 */
package com.atlassian.rm.jpo.issueloading;

/**
 * Issues could not be loaded.
 */
public class IssueLoadingException extends Exception
{
    public IssueLoadingException(final String message, final Throwable cause)
    {
        super(message, cause);
    }

    public IssueLoadingException(final String message)
    {
        super(message);
    }
}
