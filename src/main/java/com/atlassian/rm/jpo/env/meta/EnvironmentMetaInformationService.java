package com.atlassian.rm.jpo.env.meta;

/**
 * Supplies the current time in the UTC milliseconds used for person and absence dates.
 */
public interface EnvironmentMetaInformationService
{
    /**
     * Milliseconds since the epoch.
     */
    long getCurrentTimeInUTC();
}
