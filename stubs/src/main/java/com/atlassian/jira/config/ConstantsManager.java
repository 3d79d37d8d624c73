// Stand-in for the issue tracker's API: the host's issue constants (issue types, statuses, priorities).
package com.atlassian.jira.config;

import com.atlassian.jira.issue.issuetype.IssueType;

public interface ConstantsManager
{
    /**
     * The issue type with this id, or null.
     */
    IssueType getIssueType(String id);
}
