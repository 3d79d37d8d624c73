/*
 * Declares, under its full class name, the Spring component that forwards the version accessor,
 * the ProjectRoleServiceBridge type and the beans implementing it to JiraVersionAwareSpringProxy.
 */
package com.atlassian.rm.common.bridges.jira.projectroles;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link ProjectRoleServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.projectroles.ProjectRoleServiceBridgeProxy")
public class ProjectRoleServiceBridgeProxy extends JiraVersionAwareSpringProxy<ProjectRoleServiceBridge>
{
    // The injected list carries every ProjectRoleServiceBridge bean in the context; this class
    // adds no choosing of its own.
    @Autowired
    public ProjectRoleServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<ProjectRoleServiceBridge> beans)
    {
        super(jiraVersionAccessor, ProjectRoleServiceBridge.class, beans);
    }
}
