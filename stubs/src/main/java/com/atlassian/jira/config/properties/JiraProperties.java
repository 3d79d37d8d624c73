// Stand-in for the issue tracker's API: the host's system properties.
package com.atlassian.jira.config.properties;

public interface JiraProperties
{
    /**
     * Whether the host runs as the cloud platform (system property jira.vertigo.mode).
     */
    boolean isVertigoMode();
}
