/*
 * Spring component that passes the IssuePrioritySchemeServiceBridge implementations and the host
 * version accessor to the version-aware base class.
 */
package com.atlassian.rm.common.bridges.jira.issue.priority;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link IssuePrioritySchemeServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.issue.priority.IssuePrioritySchemeServiceBridgeProxy")
public class IssuePrioritySchemeServiceBridgeProxy extends JiraVersionAwareSpringProxy<IssuePrioritySchemeServiceBridge>
{
    // Spring builds this bean through the constructor, supplying the accessor and a list of all
    // beans that implement the bridge.
    @Autowired
    public IssuePrioritySchemeServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<IssuePrioritySchemeServiceBridge> beans)
    {
        // The interface class goes to the base class as a value, since the generic type argument
        // is erased at run time.
        super(jiraVersionAccessor, IssuePrioritySchemeServiceBridge.class, beans);
    }
}
