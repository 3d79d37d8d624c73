package com.atlassian.rm.common.bridges.api.plugins;

/**
 * The plugin a bridge needs is missing, disabled or older than the minimum version.
 */
public class PluginNotAvailableException extends RuntimeException
{
    public PluginNotAvailableException()
    {
        super("The plugin is not available.");
    }

    /**
     * Without an explicit message, the message is taken from the cause.
     */
    public PluginNotAvailableException(final Throwable cause)
    {
        super(cause);
    }
}
