package com.atlassian.rm.teams.api.common;

/**
 * The entity a call names does not exist.
 */
public class TeamManagementEntityNotAvailableException extends Exception
{
    /**
     * Without a message, getMessage returns null.
     */
    public TeamManagementEntityNotAvailableException()
    {
        super();
    }

    public TeamManagementEntityNotAvailableException(final String message)
    {
        super(message);
    }
}
