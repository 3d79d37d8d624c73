package com.atlassian.rm.jpo.env;

import com.atlassian.rm.common.env.EnvironmentServiceException;

/**
 * The team management plug-in that a call needs is not available in the environment.
 */
public class EnvironmentTeamManagementNotAvailableException extends EnvironmentServiceException
{
    /**
     * Keeps the cause, so the original failure stays in the stack trace.
     */
    public EnvironmentTeamManagementNotAvailableException(final Throwable cause)
    {
        super(cause);
    }
}
