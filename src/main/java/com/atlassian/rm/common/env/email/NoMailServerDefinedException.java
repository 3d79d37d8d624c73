package com.atlassian.rm.common.env.email;

import com.atlassian.rm.common.basics.errors.DefinedErrorException;
import com.google.common.collect.Lists;

import java.util.Collection;

/**
 * Carries a fixed error code and no messages.
 */
public class NoMailServerDefinedException extends Exception implements DefinedErrorException
{
    /**
     * Returns the defined error code.
     *
     * @return defined error code
     */
    public String getDefinedErrorCode()
    {
        return "no-mail-server-defined";
    }

    /**
     * Gets the error messages list.
     *
     * @return an empty list
     */
    public Collection<String> getErrorMessages()
    {
        // Each call returns a new empty list, so callers may add to it without affecting other
        // callers.
        return Lists.newArrayList();
    }
}
