/*
 * Wraps issue-loading failures as an IssueLoadingException subtype, with one constructor for a
 * message alone and one that also keeps the underlying cause.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.common;

import com.atlassian.rm.jpo.issueloading.IssueLoadingException;

/**
 * An internal exception used with vertigo data loading.
 */
public class VertigoIssueLoadingException extends IssueLoadingException
{
    public VertigoIssueLoadingException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public VertigoIssueLoadingException(String message)
    {
        super(message);
    }
}
