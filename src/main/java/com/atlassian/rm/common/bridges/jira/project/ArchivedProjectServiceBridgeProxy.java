/*
 * Spring component that collects each ArchivedProjectServiceBridge implementation and passes them,
 * with the host-version accessor, to the JiraVersionAwareSpringProxy base it extends.
 */
package com.atlassian.rm.common.bridges.jira.project;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link ArchivedProjectServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.project.ArchivedProjectServiceBridgeProxy")
public class ArchivedProjectServiceBridgeProxy extends JiraVersionAwareSpringProxy<ArchivedProjectServiceBridge>
{
    // Spring autowires both arguments, and the list holds every archive bridge bean.
    @Autowired
    public ArchivedProjectServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<ArchivedProjectServiceBridge> beans)
    {
        // Passing the interface's Class keeps the bridge type available at run time despite
        // erasure.
        super(jiraVersionAccessor, ArchivedProjectServiceBridge.class, beans);
    }
}
