/*
 * Checked exception for failed calls into the host environment. Its four constructors pass the
 * message and cause straight to Exception, and subclasses narrow the reason.
 */
package com.atlassian.rm.common.env;

/**
 * A call to the host environment failed.
 */
public class EnvironmentServiceException extends Exception
{
    public EnvironmentServiceException()
    {
        super();
    }

    public EnvironmentServiceException(final String message)
    {
        super(message);
    }

    public EnvironmentServiceException(final Throwable cause)
    {
        super(cause);
    }

    public EnvironmentServiceException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
