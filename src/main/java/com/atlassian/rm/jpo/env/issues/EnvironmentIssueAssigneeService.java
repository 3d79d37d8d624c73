package com.atlassian.rm.jpo.env.issues;

/**
 * Sets the assignee of an issue.
 */
public interface EnvironmentIssueAssigneeService
{
    /**
     * Throws when the environment cannot give the issue this assignee.
     */
    void setAssignee(long issueId, String assigneeId) throws EnvironmentIssueServiceException;
}
