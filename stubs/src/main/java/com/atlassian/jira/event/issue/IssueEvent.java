// Stand-in for the issue tracker's API: announces a change of an issue.
package com.atlassian.jira.event.issue;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

public class IssueEvent
{
    private final Issue issue;
    private final ApplicationUser user;
    private final Long eventTypeId;

    /**
     * The issue as it is after the change, the user who made it, and the kind of change (see EventType).
     */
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
