/*
 * Passes time zone reads and the default-zone update through to Jira's time zone manager and
 * service. Each service call gets a fresh service context built from the given user. The one
 * method with its own logic narrows the full list of time zone infos to a single region, matching
 * region keys without regard to case.
 */
package com.atlassian.rm.common.bridges.jira.time;

import com.atlassian.jira.bc.JiraServiceContextImpl;
import com.atlassian.jira.timezone.RegionInfo;
import com.atlassian.jira.timezone.TimeZoneInfo;
import com.atlassian.jira.timezone.TimeZoneManager;
import com.atlassian.jira.timezone.TimeZoneService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.time.TimeZoneServiceBridgeCloud")
@SupportedVersions (all = true)
class TimeZoneServiceBridgeCloud implements TimeZoneServiceBridge
{
    private static final Log LOGGER = Log.with(TimeZoneServiceBridgeCloud.class);
    private final TimeZoneManager timeZoneManager;
    private final TimeZoneService timeZoneService;

    @Autowired
    public TimeZoneServiceBridgeCloud(final TimeZoneManager timeZoneManager, final TimeZoneService timeZoneService)
    {
        this.timeZoneManager = timeZoneManager;
        this.timeZoneService = timeZoneService;
    }

    @Override
    public TimeZone getDefaultTimeZone()
    {
        return timeZoneManager.getDefaultTimezone();
    }

    @Override
    public void setDefaultTimeZone(final TimeZone timeZone, final ApplicationUser user)
    {
        LOGGER.debug("set default time zone: %s", timeZone);
        // Only the zone's ID string is passed on, not the TimeZone object.
        timeZoneService.setDefaultTimeZone(timeZone.getID(), new JiraServiceContextImpl(user));
    }

    @Override
    public List<RegionInfo> getTimeZoneRegions(final ApplicationUser user)
    {
        LOGGER.debug("get time zone regions");
        return timeZoneService.getTimeZoneRegions(new JiraServiceContextImpl(user));
    }

    @Override
    public List<TimeZoneInfo> getTimeZoneInfos(final Optional<String> regionKey, final ApplicationUser user)
    {
        LOGGER.debug("requested time zone information for region %s", regionKey);

        // With no region given, the result is a one-element list holding only the default time
        // zone info, not every zone of the default region.
        if(!regionKey.isPresent())
        {
            LOGGER.debug("return default timezone information");
            return Lists.newArrayList(timeZoneService.getDefaultTimeZoneInfo(new JiraServiceContextImpl(user)));
        }

        // A new list is built on each call, so the caller may change it freely.
        List<TimeZoneInfo> filtered = Lists.newArrayList();
        final String regionKeyOrDefault = regionKey.or(timeZoneService.getDefaultTimeZoneRegionKey());
        for (TimeZoneInfo timeZoneInfo : timeZoneService.getTimeZoneInfos(new JiraServiceContextImpl(user)))
        {
            // The match ignores case: a request for "europe" keeps infos whose region key is
            // "Europe". If nothing matches, the result is an empty list.
            if(timeZoneInfo.getRegionKey().equalsIgnoreCase(regionKeyOrDefault))
            {
                filtered.add(timeZoneInfo);
            }
        }
        // Every kept info is written into the debug message, joined with commas.
        LOGGER.debug("return %d time zone information objects: %s", filtered.size(), Joiner.on(",").join(filtered));
        return filtered;
    }
}
