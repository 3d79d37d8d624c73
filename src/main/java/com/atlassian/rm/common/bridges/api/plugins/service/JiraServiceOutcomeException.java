package com.atlassian.rm.common.bridges.api.plugins.service;

/**
 * A host service answered with errors.
 */
public class JiraServiceOutcomeException extends RuntimeException
{
    /**
     * Unchecked, so it passes through callers that don't declare it.
     */
    public JiraServiceOutcomeException(final String message)
    {
        super(message);
    }
}
