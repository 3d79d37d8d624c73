package com.atlassian.rm.common.env;

/**
 * The older generation's plug-in that a call needs is not available in the environment.
 */
public class EnvironmentPortfolio1NotAvailableException extends EnvironmentServiceException
{
    public EnvironmentPortfolio1NotAvailableException(final Throwable cause)
    {
        // A subtype, so catching EnvironmentServiceException also catches this one.
        super(cause);
    }
}
