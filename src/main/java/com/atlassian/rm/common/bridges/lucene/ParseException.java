package com.atlassian.rm.common.bridges.lucene;

/**
 * A query expression could not be parsed.
 */
public class ParseException extends Exception
{
    /**
     * Keeps the parser's message and cause; a null cause throws NullPointerException.
     */
    public ParseException(final org.apache.lucene.queryparser.classic.ParseException cause)
    {
        super(cause.getMessage(), cause);
    }
}
