package com.alnono.roadmap.jira.common.components.utils;

import com.atlassian.jira.config.properties.ApplicationProperties;

import java.util.Date;
import java.util.TimeZone;

/**
 * The host's default time zone, and dates of the plans (kept in UTC) taken to it.
 */
public final class JiraTimeZoneUtil
{
    private JiraTimeZoneUtil()
    {
    }

    /**
     * The time zone of application property jira.default.timezone, else the system's.
     */
    public static TimeZone getJiraDefaultTimeZone(final ApplicationProperties applicationProperties)
    {
        final String id = JiraPropertyUtil.getValueOrDefault(applicationProperties, "jira.default.timezone");
        // An id the JDK does not know gives GMT, as TimeZone.getTimeZone does. Only an id missing
        // both as a set value and as the default falls back to the system zone.
        return id == null ? TimeZone.getDefault() : TimeZone.getTimeZone(id);
    }

    /**
     * The date whose local time in the time zone is the date's UTC time: 2020-01-01 00:00 UTC in UTC+2 gives
     * 2019-12-31 22:00 UTC, which is midnight there.
     */
    public static Date removeTimeZoneOffset(final Date date, final TimeZone timeZone)
    {
        // The offset is taken at the given instant, so daylight saving time counts for that date.
        return new Date(date.getTime() - timeZone.getOffset(date.getTime()));
    }
}
