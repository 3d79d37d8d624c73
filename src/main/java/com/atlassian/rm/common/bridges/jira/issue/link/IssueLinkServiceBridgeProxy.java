/*
 * Spring component wiring every IssueLinkServiceBridge implementation and the host version
 * accessor into the version-aware base class.
 */
package com.atlassian.rm.common.bridges.jira.issue.link;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link IssueLinkServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.issue.link.IssueLinkServiceBridgeProxy")
public class IssueLinkServiceBridgeProxy extends JiraVersionAwareSpringProxy<IssueLinkServiceBridge>
{
    // Constructor injection; the list receives each bean of the bridge type found in the context.
    @Autowired
    public IssueLinkServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<IssueLinkServiceBridge> beans)
    {
        // The class object hands the base class the bridge type at run time; this class keeps
        // nothing itself.
        super(jiraVersionAccessor, IssueLinkServiceBridge.class, beans);
    }
}
