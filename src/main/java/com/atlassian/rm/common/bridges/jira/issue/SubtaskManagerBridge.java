package com.atlassian.rm.common.bridges.jira.issue;

import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.issue.Issue;

/**
 * Links sub-tasks to their parents, as the logged-in user.
 */
public interface SubtaskManagerBridge
{
    void createSubTaskIssueLink(Issue parent, Issue subtask) throws CreateException;

    /**
     * Takes the sub-task first, then the new parent, the reverse of createSubTaskIssueLink.
     */
    void changeParent(Issue subTask, Issue newParentTask) throws RemoveException, CreateException;
}
