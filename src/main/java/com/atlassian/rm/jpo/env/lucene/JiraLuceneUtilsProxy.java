/*
 * Converts between epoch milliseconds and the host's Lucene date string encodings. It has day-only
 * conversions in both directions, a plain yyyyMMdd formatter in UTC, and full date-time
 * conversions delegated to LuceneUtils.
 */
package com.atlassian.rm.jpo.env.lucene;

import com.atlassian.jira.datetime.LocalDate;
import com.atlassian.jira.util.LuceneUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.springframework.stereotype.Component;

/**
 * get access to JIRA lucene util functions.
 */
@Component(value = "com.atlassian.rm.jpo.env.lucene.JiraLuceneUtilsProxy")
class JiraLuceneUtilsProxy implements EnvironmentLuceneUtilsProxy
{
    @Override
    public long getTimeFromISODateString(final String isoFormat)
    {
        // The parsed date carries only year, month and day, and the code rebuilds midnight of that
        // day from those fields.
        final LocalDate localDate = LuceneUtils.stringToLocalDate(isoFormat);
        final DateTime withoutTimezone = new DateTime(
                localDate.getYear(), localDate.getMonth(), localDate.getDay(), 0, 0);
        // interpret it in system time zone
        final DateTime withTimezone = withoutTimezone.withZoneRetainFields(
                DateTimeZone.forTimeZone(TimeZone.getDefault()));
        // withZoneRetainFields keeps the wall-clock fields and only swaps the zone, so the result
        // is midnight UTC of the parsed day, whatever the default zone is.
        return withTimezone.withZoneRetainFields(DateTimeZone.UTC).getMillis();
    }

    @Override
    public String getUtcTimeIsoDateStringFromUctTime(final long timeValue)
    {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // The formatter's zone is forced to UTC, so the day printed is the UTC day of the instant,
        // not the server's local day.
        dateFormat.setTimeZone(DateTimeZone.UTC.toTimeZone());
        final DateTime dateTime = new DateTime(timeValue, DateTimeZone.UTC);
        return dateFormat.format(dateTime.toDate());
    }

    @Override
    public String getISODateStringFromTime(final long timeValue)
    {
        // Calendar.getInstance uses the JVM default zone, so this reads the local day. For
        // instants near midnight, it can differ from the UTC day given by the yyyyMMdd method.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeValue);

        // Calendar months run from 0 to 11, hence the +1 for LocalDate's 1-to-12 month.
        final LocalDate localDate = new LocalDate(
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

        return LuceneUtils.localDateToString(localDate);
    }

    @Override
    public long getTimeFromDateString(final String indexValue)
    {
        return LuceneUtils.stringToDate(indexValue).getTime();
    }

    @Override
    public String getStringFromTime(final long timeValue)
    {
        return LuceneUtils.dateToString(new Date(timeValue));
    }
}
