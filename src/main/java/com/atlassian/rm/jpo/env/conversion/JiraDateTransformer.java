/*
 * Converts between Date instances and millis shifted into the environment's time zone, which is
 * resolved from the jira.default.timezone application property. getUtcMillisFromDate adds the zone
 * offset, so the result read in UTC shows the environment's wall-clock time.
 * getCalendarFromUtcMillis undoes no shift and only reads such millis in a UTC calendar, so the
 * two methods work as a pair. Null input to either method yields absent.
 */
package com.atlassian.rm.jpo.env.conversion;

import com.atlassian.rm.common.env.properties.ApplicationPropertiesAccessor;
import com.google.common.base.Optional;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.env.conversion.JiraDateTransformer")
class JiraDateTransformer implements EnvironmentDateTransformer
{
    private final ApplicationPropertiesAccessor applicationPropertiesAccessor;

    @Autowired
    JiraDateTransformer(final ApplicationPropertiesAccessor applicationPropertiesAccessor)
    {
        this.applicationPropertiesAccessor = applicationPropertiesAccessor;
    }

    @Override
    public Optional<Long> getUtcMillisFromDate(final Date date)
    {
        if(date == null)
        {
            return Optional.absent();
        }

        long dateMillis = date.getTime();
        // The offset is taken at the instant itself, so daylight saving is applied. Example: 10:00
        // UTC in a UTC+2 zone gives millis that read as 12:00 UTC.
        long timeZoneOffset = getEnvironmentTimeZone().getOffset(dateMillis);
        long utcMillis =  dateMillis + timeZoneOffset;

        return Optional.fromNullable(utcMillis);
    }

    @Override
    public Optional<Calendar> getCalendarFromUtcMillis(final Long utcMillis)
    {
        if(utcMillis == null)
        {
            return Optional.absent();
        }

        // The millis already carry the environment offset, so the calendar reads its fields in UTC.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(utcMillis);

        return Optional.of(calendar);
    }

    @Override
    public TimeZone getEnvironmentTimeZone()
    {
        return getJiraTimeZone();
    }

    private TimeZone getJiraTimeZone()
    {
        try
        {
            // A missing value or any failure while reading the property falls back to the JVM
            // default zone; an unrecognised zone ID makes TimeZone.getTimeZone return GMT.
            Optional<String> jiraTimeZone = applicationPropertiesAccessor.getPropertyValueOrDefault("jira.default.timezone");
            if(jiraTimeZone.isPresent())
            {
                return TimeZone.getTimeZone(jiraTimeZone.get());
            }
            else
            {
                return TimeZone.getDefault();
            }
        }
        catch (Exception ex)
        {
            return TimeZone.getDefault();
        }
    }
}
