package com.alnono.roadmap.jira.common.components.utils;

import com.atlassian.jira.config.properties.ApplicationProperties;

/**
 * The host's time tracking settings.
 */
public final class TimeTracking
{
    private TimeTracking()
    {
    }

    public static boolean isEnabled(final ApplicationProperties applicationProperties)
    {
        // While this is off, time estimates are not synced into plans in hours or days.
        return applicationProperties.getOption("jira.option.timetracking");
    }

    /**
     * In legacy mode the original estimate can only be set while no work is logged.
     */
    public static boolean isLegacyMode(final ApplicationProperties applicationProperties)
    {
        // Read on each call; nothing is cached here.
        return applicationProperties.getOption("jira.timetracking.estimates.legacy.behaviour");
    }
}
