/*
 * Answers the Jira-properties bridge query by delegating to the injected JiraProperties. Spring
 * supplies that dependency through the constructor, and the component is marked for all supported
 * versions.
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
        // The flag is not stored here; each call asks JiraProperties again.
        return jiraProperties.isVertigoMode();
    }
}
