package com.atlassian.rm.common.bridges.api;

/**
 * A bridge is annotated so that it can never be chosen.
 */
public class InvalidBridgeException extends RuntimeException
{
    /**
     * Unchecked, so bridge selection can throw it without declaring it.
     */
    public InvalidBridgeException(final String message)
    {
        super(message);
    }
}
