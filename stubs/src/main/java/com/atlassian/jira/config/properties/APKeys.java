// Stand-in for the issue tracker's API: keys of the application properties.
package com.atlassian.jira.config.properties;

public final class APKeys
{
    public static final String JIRA_VERSION = "jira.version";

    private APKeys()
    {
    }
}
