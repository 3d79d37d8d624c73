// Stand-in for the issue tracker's API: how the issue index holds dates and days.
package com.atlassian.jira.util;

import com.atlassian.jira.datetime.LocalDate;

import java.util.Date;

import org.apache.lucene.document.DateTools;

/**
 * A date is held to the second in UTC, as "yyyyMMddHHmmss"; a day as "yyyyMMdd".
 */
public final class LuceneUtils
{
    private LuceneUtils()
    {
    }

    public static String dateToString(final Date date)
    {
        return date == null ? null : DateTools.dateToString(date, DateTools.Resolution.SECOND);
    }

    public static Date stringToDate(final String value)
    {
        if (value == null)
        {
            return null;
        }
        try
        {
            return DateTools.stringToDate(value);
        }
        catch (final java.text.ParseException e)
        {
            throw new IllegalArgumentException("Not an index date: " + value, e);
        }
    }

    public static String localDateToString(final LocalDate localDate)
    {
        return localDate == null ? null : String.format("%04d%02d%02d", localDate.getYear(), localDate.getMonth(), localDate.getDay());
    }

    public static LocalDate stringToLocalDate(final String value)
    {
        if (value == null)
        {
            return null;
        }
        if (!value.matches("\\d{8}"))
        {
            throw new IllegalArgumentException("Not an index day: " + value);
        }
        return new LocalDate(Integer.parseInt(value.substring(0, 4)), Integer.parseInt(value.substring(4, 6)), Integer.parseInt(value.substring(6, 8)));
    }
}
