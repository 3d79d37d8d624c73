package com.atlassian.rm.common.bridges.agile;

/**
 * An agile service answered with errors.
 */
public class AgileServiceOutcomeException extends Exception
{
    /**
     * Carries only a message, so callers get no structured error items.
     */
    public AgileServiceOutcomeException(final String message)
    {
        super(message);
    }
}
