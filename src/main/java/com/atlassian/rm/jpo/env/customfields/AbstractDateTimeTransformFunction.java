/*
 * Formats a millisecond timestamp as text in UTC, using a date pattern read from application
 * properties under a key that each subclass supplies. A null timestamp gives null. A missing
 * pattern raises EnvironmentServiceException.
 */
package com.atlassian.rm.jpo.env.customfields;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.env.properties.ApplicationPropertiesAccessor;
import com.google.common.base.Optional;

import java.text.SimpleDateFormat;

import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.springframework.beans.factory.annotation.Autowired;

abstract class AbstractDateTimeTransformFunction
{

    private final ApplicationPropertiesAccessor applicationProperties;

    @Autowired
    public AbstractDateTimeTransformFunction(final ApplicationPropertiesAccessor applicationProperties)
    {
        this.applicationProperties = applicationProperties;
    }

    @Nullable
    String transform(@Nullable final Long timeInMillis, final String apKey) throws EnvironmentServiceException
    {
        // A null input returns before the property lookup, so a missing pattern is never reported
        // for a null value.
        if (timeInMillis == null)
        {
            return null;
        }
        final Optional<String> format = applicationProperties.getPropertyValueOrDefault(apKey);
        if (!format.isPresent())
        {
            throw new EnvironmentServiceException("Unable to retrieve date format.");
        }
        // Both the DateTime and the formatter are pinned to UTC, so the text does not depend on
        // the host's default zone. For example, 0 ms always formats as midnight on 1 January 1970.
        final DateTime date = new DateTime(timeInMillis, DateTimeZone.UTC);
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // callers; the class itself is not thread-safe.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(format.get());
        dateFormat.setTimeZone(DateTimeZone.UTC.toTimeZone());
        return dateFormat.format(date.toDate());
    }
}
