package com.atlassian.rm.jpo.env.jql;

/**
 * An issue source could not be turned into a query.
 */
public class IssueSourceTranslationException extends Exception
{
    public IssueSourceTranslationException(final String message)
    {
        super(message);
    }

    /**
     * Keeps the cause, as when a source value is not a number or a board cannot be read.
     */
    public IssueSourceTranslationException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
