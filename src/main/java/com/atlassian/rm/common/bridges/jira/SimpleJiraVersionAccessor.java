package com.atlassian.rm.common.bridges.jira;

import com.atlassian.rm.common.bridges.api.Version;

/**
 * The running host version, without flags.
 */
public interface SimpleJiraVersionAccessor
{
    /**
     * Implemented by JiraVersionAccessor, which reads it from application properties.
     */
    Version getVersion();
}
