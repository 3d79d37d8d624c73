/*
 * Wraps the host's time zone manager and service, building a new service context for the given
 * user on each call. Zone ids are forwarded as strings, with the id "UTC" swapped for a
 * host-specific replacement before a system or user default is set. Lookups either return the
 * service's lists directly or filter all time zone infos by region key, falling back to the single
 * default info when no region is given.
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

@Component("com.atlassian.rm.common.bridges.jira.time.TimeZoneServiceBridge812")
@SupportedVersions(all = true)
class TimeZoneServiceBridge812 implements TimeZoneServiceBridge
{
    private static final Log LOGGER = Log.with(TimeZoneServiceBridge812.class);

    /**
     * Substituted for the id "UTC" in both setter methods; every other id is passed through
     * unchanged.
     */
    private static final String JIRA_SPECIFIC_UTC_REPLACEMENT = "Etc/GMT";

    private final TimeZoneManager timeZoneManager;
    private final TimeZoneService timeZoneService;

    @Autowired
    public TimeZoneServiceBridge812(final TimeZoneManager timeZoneManager, final TimeZoneService timeZoneService)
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
    public void setDefaultTimeZone(TimeZone timeZone, ApplicationUser applicationUser)
    {
        LOGGER.debug("set default time zone: %s", timeZone);
        // The match is exact and case-sensitive: an id of "UTC" becomes "Etc/GMT", while an id of
        // "GMT" or "Europe/Berlin" is forwarded as given.
        if (timeZone.getID().equals("UTC"))
            timeZoneService.setDefaultTimeZone(JIRA_SPECIFIC_UTC_REPLACEMENT, new JiraServiceContextImpl(applicationUser));
        else
            timeZoneService.setDefaultTimeZone(timeZone.getID(), new JiraServiceContextImpl(applicationUser));
    }

    @Override
    public void setUserTimeZone(TimeZone timeZone, ApplicationUser applicationUser)
    {
        LOGGER.debug("set user default time zone: %s", timeZone);
        // Same UTC substitution as for the system default, but applied to the given user's own
        // default zone.
        if (timeZone.getID().equals("UTC"))
            timeZoneService.setUserDefaultTimeZone(JIRA_SPECIFIC_UTC_REPLACEMENT, new JiraServiceContextImpl(applicationUser));
        else
            timeZoneService.setUserDefaultTimeZone(timeZone.getID(), new JiraServiceContextImpl(applicationUser));
    }

    @Override
    public TimeZoneInfo getDefaultTimeZoneInfo(ApplicationUser applicationUser)
    {
        return timeZoneService.getDefaultTimeZoneInfo(new JiraServiceContextImpl(applicationUser));
    }

    @Override
    public List<RegionInfo> getTimeZoneRegions(ApplicationUser applicationUser)
    {
        LOGGER.debug("get time zone regions");
        return timeZoneService.getTimeZoneRegions(new JiraServiceContextImpl(applicationUser));
    }

    @Override
    public List<TimeZoneInfo> getTimeZoneInfos(Optional<String> regionKey, ApplicationUser user)
    {
        LOGGER.debug("requested time zone information for region %s", regionKey);

        // With no region, the result is a one-element list holding the default time zone info
        // rather than the full set.
        if (!regionKey.isPresent())
        {
            LOGGER.debug("return default timezone information");
            return Lists.newArrayList(timeZoneService.getDefaultTimeZoneInfo(new JiraServiceContextImpl(user)));
        }

        List<TimeZoneInfo> filtered = Lists.newArrayList();

        String regionKeyOrDefault = regionKey.or(timeZoneService.getDefaultTimeZoneRegionKey());
        for (TimeZoneInfo timeZoneInfo : timeZoneService.getTimeZoneInfos(new JiraServiceContextImpl(user)))
        {
            // Region keys compare case-insensitively, so "europe" keeps infos whose key is
            // "Europe"; if nothing matches, the returned list is empty.
            if (timeZoneInfo.getRegionKey().equalsIgnoreCase(regionKeyOrDefault))
            {
                filtered.add(timeZoneInfo);
            }
        }

        LOGGER.debug("return %d time zone information objects: %s", filtered.size(), Joiner.on(",").join(filtered));
        return filtered;
    }

    @Override
    public List<TimeZoneInfo> getAllTimeZoneInfos(ApplicationUser applicationUser)
    {
        LOGGER.debug("get all time zone infos");

        // Unfiltered counterpart of getTimeZoneInfos, returning the service's list for the user
        // directly.
        return timeZoneService.getTimeZoneInfos(new JiraServiceContextImpl(applicationUser));
    }
}
