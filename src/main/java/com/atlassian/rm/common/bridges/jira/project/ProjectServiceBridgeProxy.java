/*
 * Registers, under its full class name, the Spring component that passes the version accessor, the
 * ProjectServiceBridge type and its implementing beans up to JiraVersionAwareSpringProxy.
 */
package com.atlassian.rm.common.bridges.jira.project;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link ProjectServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.project.ProjectServiceBridgeProxy")
public class ProjectServiceBridgeProxy extends JiraVersionAwareSpringProxy<ProjectServiceBridge>
{
    // Constructor injection: the list holds every ProjectServiceBridge bean Spring finds, and the
    // choice among them is left to the superclass.
    @Autowired
    public ProjectServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<ProjectServiceBridge> beans)
    {
        super(jiraVersionAccessor, ProjectServiceBridge.class, beans);
    }
}
