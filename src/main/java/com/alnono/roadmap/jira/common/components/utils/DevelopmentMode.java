package com.alnono.roadmap.jira.common.components.utils;

/**
 * Whether the host runs in development mode (system property atlassian.dev.mode).
 */
public final class DevelopmentMode
{
    private DevelopmentMode()
    {
    }

    public static boolean isOn()
    {
        return Boolean.getBoolean("atlassian.dev.mode");
    }
}
