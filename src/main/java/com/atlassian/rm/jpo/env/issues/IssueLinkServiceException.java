package com.atlassian.rm.jpo.env.issues;

import com.google.common.base.Joiner;

import java.util.Collection;

/**
 * The host rejected an issue link change; the message ends with the host's messages.
 */
public class IssueLinkServiceException extends Exception
{
    public IssueLinkServiceException(final Collection<String> errors, final String message)
    {
        // With no errors the message stays as given; otherwise it becomes "message: a; b".
        super(message + (errors.isEmpty() ? "" : ": " + Joiner.on("; ").join(errors)));
    }
}
