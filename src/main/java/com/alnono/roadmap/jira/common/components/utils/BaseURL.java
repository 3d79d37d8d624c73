package com.alnono.roadmap.jira.common.components.utils;

import com.atlassian.jira.config.properties.ApplicationProperties;

import org.apache.commons.lang.StringUtils;

/**
 * The address the host is reached at (application property jira.baseurl), without a trailing slash.
 */
public final class BaseURL
{
    private BaseURL()
    {
    }

    public static String get(final ApplicationProperties applicationProperties)
    {
        // An unset property gives an empty string. Only one trailing slash is removed: "a//" gives
        // "a/".
        return StringUtils.removeEnd(StringUtils.defaultString(applicationProperties.getString("jira.baseurl")), "/");
    }
}
