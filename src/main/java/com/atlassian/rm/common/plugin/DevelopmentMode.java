package com.atlassian.rm.common.plugin;

/**
 * Whether the host runs in development mode: the system property atlassian.dev.mode is true.
 */
public final class DevelopmentMode
{
    private DevelopmentMode()
    {
    }

    public static boolean isOn()
    {
        // True only when the property equals "true", ignoring case; unset or any other value is
        // false.
        return Boolean.getBoolean("atlassian.dev.mode");
    }
}
