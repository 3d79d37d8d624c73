package com.atlassian.rm.jpo.env.time;

import com.google.common.base.Optional;

import java.util.List;
import java.util.TimeZone;

/**
 * Reads and changes the environment's default time zone, and lists time zones grouped by region;
 * regions use Guava Optional, not java.util.Optional.
 */
public interface EnvironmentTimeZoneService {

    EnvironmentTimeZone getDefaultTimeZone();

    void setDefaultTimeZone(TimeZone timeZone);

    List<EnvironmentTimeZoneRegion> getRegions();

    /**
     * Gets a list of time zones.
     *
     * @param regionKeyOptional Optional region key. If provided, only return time zones from that region. Else just
     *                          return all time zones.
     * @return list holding the time zones.
     */
    List<EnvironmentTimeZone> getTimeZones(Optional<String> regionKeyOptional);

    /**
     * Absent when no region key is found for the given id.
     */
    Optional<String> getRegionKeyForTimeZoneId(String id);
}
