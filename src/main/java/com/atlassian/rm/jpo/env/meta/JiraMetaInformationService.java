/*
 * Reports the current time as epoch milliseconds, read through Joda-Time in the UTC zone, as a
 * Spring component.
 */
package com.atlassian.rm.jpo.env.meta;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.springframework.stereotype.Component;

@Component(JiraMetaInformationService.COMPONENT_KEY)
class JiraMetaInformationService implements EnvironmentMetaInformationService
{
    static final String COMPONENT_KEY = "com.atlassian.rm.jpo.env.meta." + "JiraMetaInformationService";

    @Override
    public long getCurrentTimeInUTC()
    {
        // Epoch milliseconds do not depend on zone, so UTC only sets the zone this DateTime
        // carries.
        return DateTime.now(DateTimeZone.UTC).getMillis();
    }
}
