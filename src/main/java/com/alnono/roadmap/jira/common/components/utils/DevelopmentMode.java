package com.alnono.roadmap.jira.common.components.utils;

/**
 * Whether the host runs in development mode, as the newer generation's DevelopmentMode reads it.
 */
public final class DevelopmentMode
{
    private DevelopmentMode()
    {
    }

    public static boolean isOn()
    {
        // Delegates on each call; nothing is kept here.
        return com.atlassian.rm.common.plugin.DevelopmentMode.isOn();
    }
}
