// Stand-in for the issue tracker's API: a change made to an issue, by whom, before it is recorded.
package com.atlassian.jira.issue.util;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

public class IssueUpdateBean
{
    private final Issue changedIssue;
    private final Issue originalIssue;
    private final ApplicationUser user;

    public IssueUpdateBean(final Issue changedIssue, final Issue originalIssue, final ApplicationUser user)
    {
        this.changedIssue = changedIssue;
        this.originalIssue = originalIssue;
        this.user = user;
    }

    public Issue getChangedIssue()
    {
        return changedIssue;
    }

    public Issue getOriginalIssue()
    {
        return originalIssue;
    }

    public ApplicationUser getApplicationUser()
    {
        return user;
    }
}
