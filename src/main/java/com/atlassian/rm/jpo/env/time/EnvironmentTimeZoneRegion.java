package com.atlassian.rm.jpo.env.time;

/**
 * A region that groups time zones.
 */
public interface EnvironmentTimeZoneRegion
{
    String getId();

    /**
     * Text for display, separate from the id.
     */
    String getDisplayName();
}
