package com.atlassian.rm.common.bridges.jira.issue;

import com.atlassian.jira.util.ErrorCollection;

/**
 * The host refused to assign an issue; the error collection says why.
 */
public class IssueAssignmentException extends Exception
{
    private final ErrorCollection errorCollection;

    public IssueAssignmentException(final ErrorCollection errorCollection)
    {
        // String.valueOf keeps a null collection from throwing here; the message then becomes
        // "null".
        super(String.valueOf(errorCollection));
        this.errorCollection = errorCollection;
    }

    public ErrorCollection getErrorCollection()
    {
        return errorCollection;
    }
}
