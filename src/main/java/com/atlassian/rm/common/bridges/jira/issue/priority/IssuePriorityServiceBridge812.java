/*
 * Gives bridge callers the host's priority list by forwarding to the injected PriorityManager.
 */
package com.atlassian.rm.common.bridges.jira.issue.priority;

import com.atlassian.jira.config.PriorityManager;
import com.atlassian.jira.issue.priority.Priority;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.issue.priority.IssuePriorityServiceBridge812")
@SupportedVersions(all = true)
public class IssuePriorityServiceBridge812 implements IssuePriorityServiceBridge
{
    private final PriorityManager priorityManager;

    @Autowired
    public IssuePriorityServiceBridge812(final PriorityManager priorityManager)
    {
        this.priorityManager = priorityManager;
    }

    @Override
    public List<Priority> getPriorities()
    {
        // Returns the manager's list as is, with no filtering or sorting.
        return priorityManager.getPriorities();
    }
}
