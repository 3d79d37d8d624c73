package com.atlassian.rm.jpo.env.time;

/**
 * A time zone as the environment offers it for choice.
 */
public interface EnvironmentTimeZone
{
    /**
     * The zone's identifier, kept apart from the city and offset shown to users.
     */
    String getTimeZoneId();

    String getCity();

    /**
     * The offset as shown to users, for example "(GMT+01:00)".
     */
    String getGmtOffset();

    String getRegionKey();
}
