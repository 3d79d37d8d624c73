package com.atlassian.rm.teams.api.common;

/**
 * The team management plug-in failed to carry out a call.
 */
public class TeamManagementException extends Exception
{
    /**
     * The message is the cause's toString, or null when there is no cause.
     */
    public TeamManagementException(final Throwable cause)
    {
        super(cause);
    }
}
