/*
 * Spring bean that takes every PermissionSchemeManagerBridge implementation and the accessor for
 * the host's version and passes both to JiraVersionAwareSpringProxy.
 */
package com.atlassian.rm.common.bridges.jira.permission;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link PermissionSchemeManagerBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.permission.PermissionSchemeManagerBridgeProxy")
public class PermissionSchemeManagerBridgeProxy extends JiraVersionAwareSpringProxy<PermissionSchemeManagerBridge>
{
    // Autowiring a list injects all permission scheme bridge beans at once.
    @Autowired
    public PermissionSchemeManagerBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<PermissionSchemeManagerBridge> beans)
    {
        // The Class argument carries the bridge type, which erasure removes from the type
        // parameter.
        super(jiraVersionAccessor, PermissionSchemeManagerBridge.class, beans);
    }
}
