/*
 * Collects the plug-in licence bridges from Spring and passes them, with the accessor for the
 * running host's version, to the version-aware proxy base class.
 */
package com.atlassian.rm.common.bridges.jira.license;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link PluginLicenseServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.license.PluginLicenseServiceBridgeProxy")
public class PluginLicenseServiceBridgeProxy extends JiraVersionAwareSpringProxy<PluginLicenseServiceBridge>
{
    // The bean list holds every PluginLicenseServiceBridge in the context, injected by Spring.
    @Autowired
    public PluginLicenseServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<PluginLicenseServiceBridge> beans)
    {
        // Java requires this super call first, and the Class argument names the bridge type.
        super(jiraVersionAccessor, PluginLicenseServiceBridge.class, beans);
    }
}
