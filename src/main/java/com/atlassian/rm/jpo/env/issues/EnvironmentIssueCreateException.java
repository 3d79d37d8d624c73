package com.atlassian.rm.jpo.env.issues;

import java.util.Collection;
import java.util.Map;

/**
 * The host rejected the input of an issue create.
 */
public class EnvironmentIssueCreateException extends EnvironmentIssueServiceException
{
    /**
     * The message joins the messages with "; " and then adds the field errors.
     */
    public EnvironmentIssueCreateException(final Collection<String> errorMessages, final Map<String, String> errors)
    {
        super(errorMessages, errors);
    }
}
