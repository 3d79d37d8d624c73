// Stand-in for the issue tracker's API: the host's issue priorities.
package com.atlassian.jira.config;

import com.atlassian.jira.issue.priority.Priority;

import java.util.List;

public interface PriorityManager
{
    /**
     * Every priority, highest first.
     */
    List<Priority> getPriorities();
}
