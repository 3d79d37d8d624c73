package com.atlassian.rm.jpo.env.issues;

import com.atlassian.rm.common.env.EnvironmentServiceException;

/**
 * An issue would lack a field its project and type require.
 */
public class IssueRequiredFieldsMissingException extends EnvironmentServiceException
{
    /**
     * This is not an EnvironmentIssueServiceException, so callers must catch it on its own.
     */
    public IssueRequiredFieldsMissingException(final String message)
    {
        super(message);
    }
}
