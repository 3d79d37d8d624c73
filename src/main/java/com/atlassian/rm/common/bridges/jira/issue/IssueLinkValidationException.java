package com.atlassian.rm.common.bridges.jira.issue;

import java.util.Collection;

/**
 * The host refused an issue link change; the errors are its messages.
 */
public class IssueLinkValidationException extends Exception
{
    private final Collection<String> errors;

    public IssueLinkValidationException(final Collection<String> errors)
    {
        super("The issue link change is not valid");
        // Stored as passed, not copied, so later changes to the collection show in getErrors.
        this.errors = errors;
    }

    public Collection<String> getErrors()
    {
        return errors;
    }
}
