package com.atlassian.rm.teams.api.common;

/**
 * An entity that the call's entity refers to does not exist.
 */
public class RelatedEntityNotAvailableException extends Exception
{
    /**
     * Carries only a message; no cause can be attached.
     */
    public RelatedEntityNotAvailableException(final String message)
    {
        super(message);
    }
}
