package com.atlassian.rm.common.bridges.jira.lucene;

/**
 * Converts between epoch milliseconds and the forms the host's issue index stores dates and date-times in.
 */
public interface LuceneDateUtilsBridge
{
    /**
     * Use the date pair for dates and the date-time pair for date-times.
     */
    long luceneDateToMillis(String luceneDate);

    String millisToLuceneDate(long millis);

    long luceneDateTimeToMillis(String luceneDateTime);

    String millisToLuceneDateTime(long millis);
}
