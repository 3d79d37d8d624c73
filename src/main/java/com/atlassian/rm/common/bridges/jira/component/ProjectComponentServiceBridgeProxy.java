/*
 * Spring component that takes the host-version accessor and every ProjectComponentServiceBridge
 * bean and hands them to JiraVersionAwareSpringProxy, which picks the one for the running host
 * version.
 */
package com.atlassian.rm.common.bridges.jira.component;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link ProjectComponentServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.component.ProjectComponentServiceBridgeProxy")
public class ProjectComponentServiceBridgeProxy extends JiraVersionAwareSpringProxy<ProjectComponentServiceBridge>
{
    @Autowired
    public ProjectComponentServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<ProjectComponentServiceBridge> beans)
    {
        // The interface class is passed explicitly since generics are erased at runtime; here it
        // comes before the beans.
        super(jiraVersionAccessor, ProjectComponentServiceBridge.class, beans);
    }
}
