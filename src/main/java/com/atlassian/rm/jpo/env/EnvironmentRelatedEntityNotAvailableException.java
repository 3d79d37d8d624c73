package com.atlassian.rm.jpo.env;

import com.atlassian.rm.common.env.EnvironmentServiceException;

/**
 * An entity that the call's entity refers to (a project, person, skill ...) is not available.
 */
public class EnvironmentRelatedEntityNotAvailableException extends EnvironmentServiceException
{
    /**
     * Fixed message. Which related entity is missing is not recorded.
     */
    public EnvironmentRelatedEntityNotAvailableException()
    {
        super("A related entity is not available.");
    }
}
