package com.atlassian.rm.common.bridges.jira.issue.priority;

import com.atlassian.jira.project.Project;

/**
 * The priorities a project offers.
 */
public interface IssuePrioritySchemeServiceBridge
{
    /**
     * The project's priority scheme, or null when it has none.
     */
    IssuePrioritySchemeData getIssuePriorityScheme(Project project);
}
