// Stand-in for the issue tracker's API: the workflows of projects and issue types.
package com.atlassian.jira.workflow;

public interface WorkflowManager
{
    JiraWorkflow getWorkflow(Long projectId, String issueTypeId);
}
