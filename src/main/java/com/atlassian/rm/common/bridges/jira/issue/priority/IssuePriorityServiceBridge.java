/*
 * Declares a single call, which lists the issue priorities defined on the host.
 */
package com.atlassian.rm.common.bridges.jira.issue.priority;

import com.atlassian.jira.issue.priority.Priority;

import java.util.List;

/**
 * The host's issue priorities.
 */
public interface IssuePriorityServiceBridge
{
    List<Priority> getPriorities();
}
