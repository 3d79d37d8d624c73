package com.atlassian.rm.common.bridges.jira.config;

import com.google.common.base.Optional;

/**
 * Reads and writes the host's application properties.
 */
public interface ApplicationPropertiesBridge
{
    Optional<String> getString(String propertyName);

    Optional<String> getDefaultString(String propertyName);

    /**
     * Whether users may share filters and dashboards with everyone.
     */
    boolean getJiraOptionGlobalSharing();

    /**
     * Writes the host-wide setting that getJiraOptionGlobalSharing reads back.
     */
    void setJiraOptionGlobalSharing(boolean option);
}
