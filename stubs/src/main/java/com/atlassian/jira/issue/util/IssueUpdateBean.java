// Stand-in for the issue tracker's API: a change made to an issue, before it is recorded.
package com.atlassian.jira.issue.util;

import com.atlassian.jira.issue.Issue;

public class IssueUpdateBean
{
    private final Issue changedIssue;

    public IssueUpdateBean(final Issue changedIssue)
    {
        this.changedIssue = changedIssue;
    }

    public Issue getChangedIssue()
    {
        return changedIssue;
    }
}
