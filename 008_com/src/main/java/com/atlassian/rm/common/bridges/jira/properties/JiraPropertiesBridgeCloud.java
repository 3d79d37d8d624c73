/*
 * Exposes the isInVertigoMode flag of Jira's JiraProperties through the bridge interface, and is
 * declared as supporting all versions.
 */
package com.atlassian.rm.common.bridges.jira.properties;

import com.atlassian.jira.config.properties.JiraProperties;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.properties.JiraPropertiesBridgeCloud")
@SupportedVersions (all = true)
class JiraPropertiesBridgeCloud implements JiraPropertiesBridge
{
    private final JiraProperties jiraProperties;

    @Autowired
    public JiraPropertiesBridgeCloud(final JiraProperties jiraProperties)
    {
        this.jiraProperties = jiraProperties;
    }

    @Override
    public boolean isInVertigoMode()
    {
        // Asks JiraProperties on every call; the bridge caches nothing.
        return jiraProperties.isVertigoMode();
    }
}
