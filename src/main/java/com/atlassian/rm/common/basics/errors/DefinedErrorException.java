package com.atlassian.rm.common.basics.errors;

import java.util.Collection;

/**
 * An exception that carries an error code the client knows, plus messages for the user.
 */
public interface DefinedErrorException
{
    /**
     * The code the client matches on; the messages are only for display.
     */
    String getDefinedErrorCode();

    Collection<String> getErrorMessages();
}
