package com.atlassian.rm.jpo.env.issues;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.base.Joiner;

import java.util.Collection;
import java.util.Map;

/**
 * An issue operation of the environment failed; when the host rejected the input, the message
 * holds the host's messages and errors by field.
 */
public class EnvironmentIssueServiceException extends EnvironmentServiceException
{
    public EnvironmentIssueServiceException(final String message)
    {
        super(message);
    }

    public EnvironmentIssueServiceException(final String message, final Throwable cause)
    {
        super(message, cause);
    }

    public EnvironmentIssueServiceException(final Collection<String> errorMessages, final Map<String, String> errors)
    {
        // The messages are joined with "; ", then a space and the error map are added when the map
        // has entries: ["Bad type"] with {summary=Required} gives "Bad type {summary=Required}".
        super(Joiner.on("; ").join(errorMessages) + (errors.isEmpty() ? "" : " " + errors));
    }
}
