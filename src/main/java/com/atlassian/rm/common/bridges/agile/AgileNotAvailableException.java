package com.atlassian.rm.common.bridges.agile;

import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;

/**
 * The agile add-on is missing, disabled, too old, or one of its services could not be reached.
 */
public class AgileNotAvailableException extends PluginNotAvailableException
{
    /**
     * Wraps whatever failure reaching the add-on raised, keeping it as the cause.
     */
    public AgileNotAvailableException(final Throwable cause)
    {
        super(cause);
    }
}
