/*
 * Carries a host service's error messages as a single exception message.
 */
package com.atlassian.rm.jpo.env;

import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.base.Joiner;

/**
 * A host service answered with errors.
 */
public class JiraServiceException extends EnvironmentServiceException
{
    public JiraServiceException(final ErrorCollection errorCollection)
    {
        // Joins only the error messages with "; ", so messages A and B give "A; B"; field errors
        // are left out.
        super(Joiner.on("; ").join(errorCollection.getErrorMessages()));
    }
}
