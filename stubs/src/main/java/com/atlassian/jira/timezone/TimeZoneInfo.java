// Stand-in for the issue tracker's API: a time zone as the host offers it.
package com.atlassian.jira.timezone;

public interface TimeZoneInfo
{
    String getTimeZoneId();

    String getCity();

    /**
     * The zone's offset from GMT now, as "(GMT+01:00)".
     */
    String getGMTOffset();

    String getRegionKey();
}
