package com.atlassian.rm.jpo.env;

import com.atlassian.rm.common.env.EnvironmentServiceException;

/**
 * The entity a call names does not exist in the environment.
 */
public class EnvironmentEntityNotFoundException extends EnvironmentServiceException
{
    /**
     * For a not-found detected at this level, described by the message.
     */
    public EnvironmentEntityNotFoundException(final String message)
    {
        super(message);
    }

    /**
     * For a not-found reported by a lower layer, kept as the cause.
     */
    public EnvironmentEntityNotFoundException(final Throwable cause)
    {
        super(cause);
    }
}
