/*
 * Test Spring component that implements the properties bridge for every supported version and
 * always reports that Vertigo mode is off.
 */
package com.alnono.plugins.jira;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.jira.properties.JiraPropertiesBridge;

import org.springframework.stereotype.Component;

@Component
@SupportedVersions(all = true)
public class JiraPropertiesPortfolio1TestPluginBridge implements JiraPropertiesBridge {
    @Override
    public boolean isInVertigoMode() {
        return false;
    }
}
