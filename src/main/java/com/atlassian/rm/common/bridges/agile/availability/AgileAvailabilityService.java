package com.atlassian.rm.common.bridges.agile.availability;

/**
 * Tells whether the agile add-on can be used: installed, enabled and at least of the minimum version.
 */
public interface AgileAvailabilityService
{
    /**
     * Separate from getVersion: a non-null version does not mean the add-on is available.
     */
    boolean isAgileAvailable();

    /**
     * The installed add-on's version, or null when it is not installed.
     */
    String getVersion();
}
