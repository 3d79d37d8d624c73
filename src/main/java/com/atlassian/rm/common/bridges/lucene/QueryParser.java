package com.atlassian.rm.common.bridges.lucene;

/**
 * Parses query expressions in the index's query syntax.
 */
public interface QueryParser
{
    /**
     * Syntax errors arrive as this package's ParseException, wrapping Lucene's.
     */
    Query parse(String expression) throws ParseException;
}
