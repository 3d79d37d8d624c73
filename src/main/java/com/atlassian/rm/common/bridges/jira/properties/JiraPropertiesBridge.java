package com.atlassian.rm.common.bridges.jira.properties;

/**
 * The host's system settings the plug-in reads.
 */
public interface JiraPropertiesBridge
{
    /**
     * A host system setting, read through the bridge for the running version.
     */
    boolean isInVertigoMode();
}
