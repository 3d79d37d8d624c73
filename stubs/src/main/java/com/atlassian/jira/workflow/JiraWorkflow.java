// Stand-in for the issue tracker's API: a workflow.
package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.status.Status;

import java.util.List;

public interface JiraWorkflow
{
    /**
     * The statuses the workflow's steps are in.
     */
    List<Status> getLinkedStatusObjects();
}
