/*
 * Registers a Spring component under its full class name that hands the version accessor, the
 * ProjectManagerBridge interface and the candidate bridges to JiraVersionAwareSpringProxy.
 */
package com.atlassian.rm.common.bridges.jira.project;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link ProjectManagerBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.project.ProjectManagerBridgeProxy")
public class ProjectManagerBridgeProxy extends JiraVersionAwareSpringProxy<ProjectManagerBridge>
{
    // Spring injects every ProjectManagerBridge bean it knows into beans; which one serves a call
    // is the superclass's decision.
    @Autowired
    public ProjectManagerBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<ProjectManagerBridge> beans)
    {
        super(jiraVersionAccessor, ProjectManagerBridge.class, beans);
    }
}
