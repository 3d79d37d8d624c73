/*
 * Registers a Spring component, named by its full class name, that gives
 * JiraVersionAwareSpringProxy the version accessor, the VersionManagerBridge type and the bridges
 * able to serve it.
 */
package com.atlassian.rm.common.bridges.jira.project.version;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link VersionManagerBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.project.version.VersionManagerBridgeProxy")
public class VersionManagerBridgeProxy extends JiraVersionAwareSpringProxy<VersionManagerBridge>
{
    // beans receives every VersionManagerBridge bean Spring has; the superclass, not this class,
    // chooses among them.
    @Autowired
    public VersionManagerBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<VersionManagerBridge> beans)
    {
        super(jiraVersionAccessor, VersionManagerBridge.class, beans);
    }
}
