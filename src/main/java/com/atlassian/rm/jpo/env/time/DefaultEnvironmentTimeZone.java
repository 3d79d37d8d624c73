/*
 * Holds the four text values of an environment time zone exactly as passed, with no checks, and
 * returns them unchanged from the EnvironmentTimeZone getters. A null argument is stored and
 * returned as null.
 */
package com.atlassian.rm.jpo.env.time;

class DefaultEnvironmentTimeZone implements EnvironmentTimeZone
{
    private final String timeZoneId;
    private final String city;
    private final String gmtOffset;
    private final String regionKey;

    DefaultEnvironmentTimeZone(final String timeZoneId, final String city, final String gmtOffset, final String regionKey)
    {
        this.timeZoneId = timeZoneId;
        this.city = city;
        this.gmtOffset = gmtOffset;
        this.regionKey = regionKey;
    }

    @Override
    public String getTimeZoneId()
    {
        return timeZoneId;
    }

    @Override
    public String getCity()
    {
        return city;
    }

    @Override
    public String getGmtOffset()
    {
        return gmtOffset;
    }

    @Override
    public String getRegionKey()
    {
        return regionKey;
    }
}
