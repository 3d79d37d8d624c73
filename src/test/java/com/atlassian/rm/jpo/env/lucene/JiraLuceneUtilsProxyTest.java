/*
 * Checks that JiraLuceneUtilsProxy writes index days as UTC dates in yyyyMMdd form and parses them
 * back to UTC midnight, whatever the JVM's default zone.
 */
package com.atlassian.rm.jpo.env.lucene;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;

public class JiraLuceneUtilsProxyTest
{
    private final JiraLuceneUtilsProxy utils = new JiraLuceneUtilsProxy();

    @Test
    public void indexDaysAreUtcDaysWhateverTheServersZone()
    {
        final TimeZone serverZone = TimeZone.getDefault();
        try
        {
            // Auckland is ahead of UTC, so 23:30 UTC already falls on the next day there; a
            // conversion that used the default zone would be one day off.
            TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"));
            final long lateEveningUtc = new DateTime(2024, 2, 29, 23, 30, DateTimeZone.UTC).getMillis();

            final String day = utils.getUtcTimeIsoDateStringFromUctTime(lateEveningUtc);

            assertThat(day).isEqualTo("20240229");
            assertThat(utils.getTimeFromISODateString(day)).isEqualTo(new DateTime(2024, 2, 29, 0, 0, DateTimeZone.UTC).getMillis());
        }
        finally
        {
            // Restoring the default zone in finally stops other tests in the same JVM from running
            // in Auckland's zone.
            TimeZone.setDefault(serverZone);
        }
    }
}
