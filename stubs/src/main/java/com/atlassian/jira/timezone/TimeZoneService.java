// Stand-in for the issue tracker's API: the time zones the host offers, its default one and users' own.
package com.atlassian.jira.timezone;

import com.atlassian.jira.bc.JiraServiceContext;

import java.util.List;

public interface TimeZoneService
{
    List<RegionInfo> getTimeZoneRegions(JiraServiceContext serviceContext);

    List<TimeZoneInfo> getTimeZoneInfos(JiraServiceContext serviceContext);

    TimeZoneInfo getDefaultTimeZoneInfo(JiraServiceContext serviceContext);

    String getDefaultTimeZoneRegionKey();

    /**
     * Errors go to the service context.
     */
    void setDefaultTimeZone(String timeZoneId, JiraServiceContext serviceContext);

    void setUserDefaultTimeZone(String timeZoneId, JiraServiceContext serviceContext);
}
