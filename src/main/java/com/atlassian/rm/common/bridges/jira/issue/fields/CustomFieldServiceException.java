package com.atlassian.rm.common.bridges.jira.issue.fields;

import com.atlassian.jira.util.ErrorCollection;

/**
 * A custom field could not be created or deleted; the error collection, when there is one, says why.
 */
public class CustomFieldServiceException extends Exception
{
    private final ErrorCollection errorCollection;

    public CustomFieldServiceException(final String message, final ErrorCollection errorCollection)
    {
        // A null collection still builds a message, ending in ": null", since concatenation prints
        // null.
        super(message + ": " + errorCollection);
        this.errorCollection = errorCollection;
    }

    public CustomFieldServiceException(final Throwable cause)
    {
        super(cause);
        // getErrorCollection returns null for exceptions built from a cause.
        this.errorCollection = null;
    }

    public ErrorCollection getErrorCollection()
    {
        return errorCollection;
    }
}
