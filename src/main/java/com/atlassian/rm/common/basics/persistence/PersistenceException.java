/*
 * Checked exception for storage failures, with constructors for a message, a cause, or both, each
 * passed straight to Exception.
 */
package com.atlassian.rm.common.basics.persistence;

/**
 * Stored data could not be read or written.
 */
public class PersistenceException extends Exception
{
    public PersistenceException(final String message)
    {
        super(message);
    }

    /**
     * With only a cause, Exception takes the cause's toString() as the message.
     */
    public PersistenceException(final Throwable cause)
    {
        super(cause);
    }

    public PersistenceException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
