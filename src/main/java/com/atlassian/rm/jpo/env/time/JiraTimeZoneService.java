/*
 * Exposes the platform's time zone data through environment-neutral types. Every method fetches
 * the service from the bridge proxy on each call and passes the current user from the
 * authentication context. Zone infos are copied into DefaultEnvironmentTimeZone objects, and
 * regions are wrapped in small adapters. setDefaultTimeZone writes through the same service, and
 * region lookup for a zone id scans the full zone list.
 */
package com.atlassian.rm.jpo.env.time;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.timezone.RegionInfo;
import com.atlassian.jira.timezone.TimeZoneInfo;
import com.atlassian.rm.common.bridges.jira.time.TimeZoneServiceBridgeProxy;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.env.time.JiraTimeZoneService")
public class JiraTimeZoneService implements EnvironmentTimeZoneService
{
    private final TimeZoneServiceBridgeProxy bridgeProxy;

    private final JiraAuthenticationContext jiraAuthenticationContext;

    @Autowired
    public JiraTimeZoneService(
            final TimeZoneServiceBridgeProxy bridgeProxy,
            final JiraAuthenticationContext jiraAuthenticationContext)
    {
        this.bridgeProxy = bridgeProxy;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
    }

    @Override
    public EnvironmentTimeZone getDefaultTimeZone()
    {
        // The user from the authentication context is forwarded as is to the bridge, here and in
        // the other methods.
        return wrapTimeZone(bridgeProxy.get().getDefaultTimeZoneInfo(jiraAuthenticationContext.getUser()));
    }

    @Override
    public void setDefaultTimeZone(final TimeZone timeZone)
    {
        bridgeProxy.get().setDefaultTimeZone(timeZone, jiraAuthenticationContext.getUser());
    }

    @Override
    public List<EnvironmentTimeZoneRegion> getRegions()
    {
        final List<RegionInfo> jiraTimeZoneRegions = bridgeProxy.get()
                .getTimeZoneRegions(jiraAuthenticationContext.getUser());
        return wrap(jiraTimeZoneRegions);
    }

    @Override
    public List<EnvironmentTimeZone> getTimeZones(final Optional<String> regionId)
    {
        // An absent regionId is passed through unchanged, and the bridge decides which zones that
        // selects.
        return wrapTimeZones(bridgeProxy.get().getTimeZoneInfos(regionId, jiraAuthenticationContext.getUser()));
    }

    @Override
    public Optional<String> getRegionKeyForTimeZoneId(final String timeZoneId)
    {
        final List<TimeZoneInfo> jiraTimeZoneInfos = bridgeProxy.get()
                .getAllTimeZoneInfos(jiraAuthenticationContext.getUser());
        // Linear scan in list order where the first match wins. The comparison is an exact,
        // case-sensitive equals, so "Europe/Berlin" does not match "europe/berlin". With no match
        // the result is absent.
        for (final TimeZoneInfo jiraTimeZoneInfo : jiraTimeZoneInfos)
        {
            if (jiraTimeZoneInfo.getTimeZoneId().equals(timeZoneId))
            {
                // Guava's Optional.of rejects null, so a matching zone without a region key throws
                // NullPointerException instead of returning absent.
                return Optional.of(jiraTimeZoneInfo.getRegionKey());
            }
        }
        return Optional.absent();
    }

    private static List<EnvironmentTimeZone> wrapTimeZones(final List<TimeZoneInfo> timeZoneInfos)
    {
        // Presized to the input size, and input order is kept in the output.
        final List<EnvironmentTimeZone> wrapped = Lists.newArrayListWithCapacity(timeZoneInfos.size());
        for (final TimeZoneInfo timeZoneInfo : timeZoneInfos)
        {
            wrapped.add(wrapTimeZone(timeZoneInfo));
        }
        return wrapped;
    }

    private static EnvironmentTimeZone wrapTimeZone(final TimeZoneInfo timeZoneInfo)
    {
        // The four values are read from the info object now and passed to the constructor.
        return new DefaultEnvironmentTimeZone(timeZoneInfo.getTimeZoneId(), timeZoneInfo.getCity(),
                timeZoneInfo.getGMTOffset(), timeZoneInfo.getRegionKey());
    }

    private static List<EnvironmentTimeZoneRegion> wrap(final List<RegionInfo> jiraTimeZoneRegions)
    {
        final List<EnvironmentTimeZoneRegion> wrapped = Lists.newArrayListWithCapacity(jiraTimeZoneRegions.size());
        for (final RegionInfo jiraTimeZoneRegion : jiraTimeZoneRegions)
        {
            // Regions get live adapters that read from the RegionInfo on each call, and the region
            // key serves as the id.
            wrapped.add(new EnvironmentTimeZoneRegion() {
                @Override
                public String getId() { return jiraTimeZoneRegion.getKey(); }
                @Override
                public String getDisplayName() { return jiraTimeZoneRegion.getDisplayName(); }
            });
        }
        return wrapped;
    }
}
