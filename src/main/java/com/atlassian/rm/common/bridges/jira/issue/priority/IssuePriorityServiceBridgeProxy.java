/*
 * Spring component that hands each IssuePriorityServiceBridge bean and the host version accessor
 * to the version-aware base class.
 */
package com.atlassian.rm.common.bridges.jira.issue.priority;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link IssuePriorityServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.issue.priority.IssuePriorityServiceBridgeProxy")
public class IssuePriorityServiceBridgeProxy extends JiraVersionAwareSpringProxy<IssuePriorityServiceBridge>
{
    // Spring calls this constructor with the accessor and a list of every bean of the bridge type.
    @Autowired
    public IssuePriorityServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<IssuePriorityServiceBridge> beans)
    {
        // All three arguments go to the base class, and the class object carries the bridge type
        // at run time.
        super(jiraVersionAccessor, IssuePriorityServiceBridge.class, beans);
    }
}
