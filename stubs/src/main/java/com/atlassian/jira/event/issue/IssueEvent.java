// Stand-in for the issue tracker's API: what happened to an issue, published after the host made the change.
package com.atlassian.jira.event.issue;

import com.atlassian.jira.issue.Issue;

public class IssueEvent
{
    private final Issue issue;
    private final Long eventTypeId;

    public IssueEvent(final Issue issue, final Long eventTypeId)
    {
        this.issue = issue;
        this.eventTypeId = eventTypeId;
    }

    public Issue getIssue()
    {
        return issue;
    }

    public Long getEventTypeId()
    {
        return eventTypeId;
    }
}
