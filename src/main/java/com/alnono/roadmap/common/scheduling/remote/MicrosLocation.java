package com.alnono.roadmap.common.scheduling.remote;

/**
 * Where the remote calculation service runs: the URL the system property names.
 */
final class MicrosLocation
{
    static final String PROPERTY = "com.alnono.roadmap.scheduling.micros.location";

    private MicrosLocation()
    {
    }

    static String get()
    {
        // Returns null when the property is not set.
        return System.getProperty(PROPERTY);
    }
}
