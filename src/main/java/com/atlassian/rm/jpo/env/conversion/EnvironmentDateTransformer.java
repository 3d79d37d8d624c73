/*
 * Converts dates to UTC milliseconds and milliseconds to calendars, both returning Optional, and
 * gives the environment's time zone.
 */
package com.atlassian.rm.jpo.env.conversion;

import com.google.common.base.Optional;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Converts between the environment's dates and UTC milliseconds.
 */
public interface EnvironmentDateTransformer
{
    Optional<Long> getUtcMillisFromDate(Date date);

    Optional<Calendar> getCalendarFromUtcMillis(Long utcMillis);

    TimeZone getEnvironmentTimeZone();
}
