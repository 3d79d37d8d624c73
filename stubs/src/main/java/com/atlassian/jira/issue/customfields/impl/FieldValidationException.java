// Stand-in for the issue tracker's API: a custom field value that is not valid.
package com.atlassian.jira.issue.customfields.impl;

public class FieldValidationException extends RuntimeException
{
    public FieldValidationException(final String message)
    {
        super(message);
    }
}
