package com.atlassian.rm.common.bridges.jira.issue;

import com.atlassian.jira.user.ApplicationUser;

/**
 * Archives and restores issues of the host.
 */
public interface ArchivedIssueServiceBridge
{
    /**
     * Identifies the issue by its key; restoreIssue reverses this.
     */
    void archiveIssue(ApplicationUser user, String issueKey);

    void restoreIssue(ApplicationUser user, String issueKey);
}
