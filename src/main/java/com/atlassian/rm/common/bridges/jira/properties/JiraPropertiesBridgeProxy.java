package com.atlassian.rm.common.bridges.jira.properties;

import com.atlassian.rm.common.bridges.api.VersionProxy;

/**
 * Hands out the properties bridge for the running host version.
 */
public interface JiraPropertiesBridgeProxy extends VersionProxy<JiraPropertiesBridge>
{
}
