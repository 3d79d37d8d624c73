/*
 * Adapts Lucene's classic query parser to the bridge interface, wrapping each parsed query in
 * Query73 and rethrowing Lucene parse errors as the bridge's ParseException.
 */
package com.atlassian.rm.common.bridges.lucene;

public class QueryParser73 implements QueryParser
{
    private final org.apache.lucene.queryparser.classic.QueryParser parser;

    public QueryParser73(final org.apache.lucene.queryparser.classic.QueryParser parser)
    {
        this.parser = parser;
    }

    @Override
    public Query parse(final String expression) throws ParseException
    {
        try
        {
            return new Query73(parser.parse(expression));
        }
        catch (org.apache.lucene.queryparser.classic.ParseException e)
        {
            throw new ParseException(e);
        }
    }
}
