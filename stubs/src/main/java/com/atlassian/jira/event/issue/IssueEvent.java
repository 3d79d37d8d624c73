// Stand-in for the issue tracker's API: what happened to an issue, published after the host made the change.
package com.atlassian.jira.event.issue;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

public class IssueEvent
{
    private final Issue issue;
    private final ApplicationUser user;
    private final Long eventTypeId;

    public IssueEvent(final Issue issue, final ApplicationUser user, final Long eventTypeId)
    {
        this.issue = issue;
        this.user = user;
        this.eventTypeId = eventTypeId;
    }

    public Issue getIssue()
    {
        return issue;
    }

    public ApplicationUser getUser()
    {
        return user;
    }

    public Long getEventTypeId()
    {
        return eventTypeId;
    }
}
