// Stand-in for the issue tracker's API: the workflow statuses of the instance.
package com.atlassian.jira.config;

import com.atlassian.jira.issue.status.Status;

import java.util.Collection;

public interface StatusManager
{
    Collection<Status> getStatuses();

    /**
     * The status with the id, or null.
     */
    Status getStatus(String id);
}
