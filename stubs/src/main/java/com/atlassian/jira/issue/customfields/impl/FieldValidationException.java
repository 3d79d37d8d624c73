// Stand-in for the issue tracker's API: a custom field value that does not pass the field type's checks.
package com.atlassian.jira.issue.customfields.impl;

public class FieldValidationException extends RuntimeException
{
    public FieldValidationException(final String message)
    {
        super(message);
    }
}
