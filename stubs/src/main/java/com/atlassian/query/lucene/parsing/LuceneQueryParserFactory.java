// Stand-in for the issue tracker's API: query parsers for the issue index.
package com.atlassian.query.lucene.parsing;

import org.apache.lucene.queryparser.classic.QueryParser;

public interface LuceneQueryParserFactory
{
    /**
     * A parser whose terms without a field name search the field.
     */
    QueryParser createParserFor(String fieldName);
}
