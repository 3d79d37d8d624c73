/*
 * Converts between epoch milliseconds and the two string forms Lucene indexes here. Dates are
 * stored as a count of days since the epoch, and date-times as plain milliseconds. Date conversion
 * goes through the platform LocalDate and Joda-Time, always in UTC.
 */
package com.atlassian.rm.common.bridges.jira.lucene;

import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.lucene.LuceneDateUtilsBridge812")
@SupportedVersions (all = true)
public class LuceneDateUtilsBridge812 implements LuceneDateUtilsBridge
{
    @Override
    public long luceneDateToMillis(final String luceneDate)
    {
        // A non-numeric string throws NumberFormatException. Example: "0" gives day zero,
        // 1970-01-01, and the method returns 0 millis.
        long daysSinceEpoch = Long.parseLong(luceneDate);
        com.atlassian.jira.datetime.LocalDate jiraDate = new com.atlassian.jira.datetime.LocalDate(daysSinceEpoch);
        // Midnight UTC of that day is used, so any time of day is dropped and the result is always
        // a whole-day boundary.
        DateTime jodaDateTime = new DateTime(jiraDate.getYear(), jiraDate.getMonth(), jiraDate.getDay(), 0, 0, DateTimeZone.UTC);
        return jodaDateTime.getMillis();
    }

    @Override
    public String millisToLuceneDate(final long millis)
    {
        // The millis are read as a UTC calendar date, so any time of day is cut off. Example:
        // 86400000 plus a few hours still maps to day "1".
        org.joda.time.LocalDate jodaDate = new org.joda.time.LocalDate(millis, DateTimeZone.UTC);
        com.atlassian.jira.datetime.LocalDate jiraDate = new com.atlassian.jira.datetime.LocalDate(jodaDate.getYear(), jodaDate.getMonthOfYear(), jodaDate.getDayOfMonth());
        long daysSinceEpoch = jiraDate.getEpochDays();
        return Long.toString(daysSinceEpoch);
    }

    @Override
    public long luceneDateTimeToMillis(String luceneDateTime)
    {
        // Date-times need no conversion: the indexed string is the decimal millisecond value
        // itself.
        return Long.parseLong(luceneDateTime);
    }

    @Override
    public String millisToLuceneDateTime(long millis)
    {
        return Long.toString(millis);
    }
}
