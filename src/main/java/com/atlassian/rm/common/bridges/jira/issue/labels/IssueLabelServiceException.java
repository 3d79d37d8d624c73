package com.atlassian.rm.common.bridges.jira.issue.labels;

import com.atlassian.jira.util.ErrorCollection;

/**
 * The host refused to read or set labels; the error collection says why.
 */
public class IssueLabelServiceException extends Exception
{
    private final ErrorCollection errorCollection;

    public IssueLabelServiceException(final ErrorCollection errorCollection)
    {
        // String.valueOf turns a null collection into the message "null" instead of failing.
        super(String.valueOf(errorCollection));
        this.errorCollection = errorCollection;
    }

    public ErrorCollection getErrorCollection()
    {
        return errorCollection;
    }
}
