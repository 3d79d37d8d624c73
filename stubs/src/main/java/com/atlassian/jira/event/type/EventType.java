// Stand-in for the issue tracker's API: the ids of the host's issue event types.
package com.atlassian.jira.event.type;

public final class EventType
{
    public static final Long ISSUE_UPDATED_ID = 2L;
    public static final Long ISSUE_DELETED_ID = 8L;

    private EventType()
    {
    }
}
