package com.atlassian.rm.jpo.env.issues;

import com.atlassian.rm.common.env.EnvironmentServiceException;

/**
 * A sub-task is to be created in another project than its parent's.
 */
public class SubtaskInWrongProjectException extends EnvironmentServiceException
{
    /**
     * Takes no arguments, so every instance carries the same fixed message.
     */
    public SubtaskInWrongProjectException()
    {
        super("A sub-task must be in the project of its parent.");
    }
}
