/*
 * Tests JiraDateTransformer, which converts between Date or Calendar values and millis using the
 * zone read from the jira.default.timezone application property. getUtcMillisFromDate adds the
 * zone's offset at the given instant, so for Europe/Berlin the result moves by one hour in winter
 * and by two in summer. getCalendarFromUtcMillis reads those millis back, so the calendar's fields
 * show the wall-clock time. Both methods return absent for null. The transformer helper builds
 * each instance over a mocked property accessor, so each test picks its own zone.
 */
package com.atlassian.rm.jpo.env.conversion;

import com.atlassian.rm.common.env.properties.ApplicationPropertiesAccessor;
import com.google.common.base.Optional;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

public class JiraDateTransformerTest
{
    private static final long WINTER_MIDNIGHT_UTC = 1579046400000L; // 2020-01-15T00:00:00Z
    private static final long SUMMER_MIDNIGHT_UTC = 1594771200000L; // 2020-07-15T00:00:00Z
    private static final long HOUR = 3600000L;

    @Test
    public void theHostsZoneOffsetAtTheInstantShiftsDatesToWallClockMillis()
    {
        final JiraDateTransformer transformer = transformer(Optional.of("Europe/Berlin"));

        // CET in winter, CEST (daylight saving) in summer
        assertThat(transformer.getUtcMillisFromDate(new Date(WINTER_MIDNIGHT_UTC))).isEqualTo(Optional.of(WINTER_MIDNIGHT_UTC + HOUR));
        // Summer adds two hours: midnight UTC becomes 02:00 on the wall clock, which is 7200000 ms
        // more.
        assertThat(transformer.getUtcMillisFromDate(new Date(SUMMER_MIDNIGHT_UTC))).isEqualTo(Optional.of(SUMMER_MIDNIGHT_UTC + 2 * HOUR));
        assertThat(transformer.getUtcMillisFromDate(null)).isEqualTo(Optional.absent());

        // back from those millis, the calendar's fields are the host's wall-clock time of the date
        final Calendar calendar = transformer.getCalendarFromUtcMillis(SUMMER_MIDNIGHT_UTC + 2 * HOUR).get();
        // An HOUR_OF_DAY of 2 rather than 0 shows that the calendar carries the wall-clock fields
        // and not the UTC hour.
        assertThat(calendar.get(Calendar.HOUR_OF_DAY)).isEqualTo(2);
        assertThat(transformer.getCalendarFromUtcMillis(null)).isEqualTo(Optional.absent());
    }

    @Test
    public void anUnknownZoneIdMeansGmtAndAnUnsetOneTheJvmDefault()
    {
        // An unrecognised zone ID is expected to yield GMT, while an absent property yields the
        // JVM's default zone.
        assertThat(transformer(Optional.of("Mars/Olympus")).getEnvironmentTimeZone().getID()).isEqualTo("GMT");
        assertThat(transformer(Optional.<String>absent()).getEnvironmentTimeZone()).isEqualTo(TimeZone.getDefault());
    }

    private static JiraDateTransformer transformer(final Optional<String> defaultTimeZone)
    {
        final ApplicationPropertiesAccessor properties = mock(ApplicationPropertiesAccessor.class);
        // Only this one property key is stubbed, and it returns the zone passed in.
        when(properties.getPropertyValueOrDefault("jira.default.timezone")).thenReturn(defaultTimeZone);
        return new JiraDateTransformer(properties);
    }
}
