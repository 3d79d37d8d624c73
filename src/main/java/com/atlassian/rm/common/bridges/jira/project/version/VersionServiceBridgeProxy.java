/*
 * Registers the Spring component, named by its full class name, that supplies
 * JiraVersionAwareSpringProxy with the version accessor, the VersionServiceBridge type and its
 * implementing beans.
 */
package com.atlassian.rm.common.bridges.jira.project.version;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link VersionServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.project.version.VersionServiceBridgeProxy")
public class VersionServiceBridgeProxy extends JiraVersionAwareSpringProxy<VersionServiceBridge>
{
    // Spring passes in every VersionServiceBridge bean it holds; selecting one for the running
    // host is the superclass's job.
    @Autowired
    public VersionServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<VersionServiceBridge> beans)
    {
        super(jiraVersionAccessor, VersionServiceBridge.class, beans);
    }
}
