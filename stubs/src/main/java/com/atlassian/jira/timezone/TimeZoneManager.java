// Stand-in for the issue tracker's API: the host's default time zone.
package com.atlassian.jira.timezone;

import java.util.TimeZone;

public interface TimeZoneManager
{
    TimeZone getDefaultTimezone();
}
