package com.atlassian.rm.jpo.env.issues;

import com.atlassian.rm.common.env.EnvironmentServiceException;

/**
 * A sub-task is to be created without an existing parent.
 */
public class NoParentForSubtaskException extends EnvironmentServiceException
{
    /**
     * The message is passed unchanged to EnvironmentServiceException.
     */
    public NoParentForSubtaskException(final String message)
    {
        super(message);
    }
}
