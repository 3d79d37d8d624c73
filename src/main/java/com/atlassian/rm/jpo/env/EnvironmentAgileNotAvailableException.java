package com.atlassian.rm.jpo.env;

import com.atlassian.rm.common.env.EnvironmentServiceException;

/**
 * The agile add-on that a call needs is not available in the environment.
 */
public class EnvironmentAgileNotAvailableException extends EnvironmentServiceException
{
    /**
     * The cause is kept, so the original failure stays in the stack trace.
     */
    public EnvironmentAgileNotAvailableException(final Throwable cause)
    {
        super(cause);
    }
}
