package com.atlassian.rm.common.bridges.jira.time;

import com.atlassian.jira.timezone.RegionInfo;
import com.atlassian.jira.timezone.TimeZoneInfo;
import com.atlassian.jira.user.ApplicationUser;
import com.google.common.base.Optional;

import java.util.List;
import java.util.TimeZone;

/**
 * The host's default time zone, users' time zones, and the zones and regions the host offers.
 */
public interface TimeZoneServiceBridge
{
    TimeZone getDefaultTimeZone();

    /**
     * Changes the host-wide default; setUserTimeZone changes one user's zone instead.
     */
    void setDefaultTimeZone(TimeZone timeZone, ApplicationUser applicationUser);

    void setUserTimeZone(TimeZone timeZone, ApplicationUser applicationUser);

    TimeZoneInfo getDefaultTimeZoneInfo(ApplicationUser applicationUser);

    List<RegionInfo> getTimeZoneRegions(ApplicationUser applicationUser);

    /**
     * The zones of the region; with no region, the default zone alone.
     */
    List<TimeZoneInfo> getTimeZoneInfos(Optional<String> regionKey, ApplicationUser user);

    /**
     * Every zone across all regions, unlike getTimeZoneInfos.
     */
    List<TimeZoneInfo> getAllTimeZoneInfos(ApplicationUser applicationUser);
}
