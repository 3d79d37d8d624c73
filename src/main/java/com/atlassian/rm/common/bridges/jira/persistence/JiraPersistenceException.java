package com.atlassian.rm.common.bridges.jira.persistence;

/**
 * The host's database could not tell what was asked.
 */
public class JiraPersistenceException extends Exception
{
    /**
     * Keep the cause, since callers reach the database error through it.
     */
    public JiraPersistenceException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
