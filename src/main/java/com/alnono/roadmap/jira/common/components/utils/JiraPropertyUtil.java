package com.alnono.roadmap.jira.common.components.utils;

import com.atlassian.jira.config.properties.ApplicationProperties;

/**
 * Reads the host's application properties.
 */
public final class JiraPropertyUtil
{
    private JiraPropertyUtil()
    {
    }

    /**
     * The property's value, or the value the host ships when it is not set.
     */
    public static String getValueOrDefault(final ApplicationProperties applicationProperties, final String key)
    {
        final String value = applicationProperties.getString(key);
        // Only null falls back; a value set empty on the host is returned as it is. The shipped
        // default may itself be null.
        return value != null ? value : applicationProperties.getDefaultString(key);
    }
}
