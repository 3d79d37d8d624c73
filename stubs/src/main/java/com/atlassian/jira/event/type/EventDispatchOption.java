// Stand-in for the issue tracker's API: whether, and as what event, an issue change is announced.
package com.atlassian.jira.event.type;

public final class EventDispatchOption
{
    public static final EventDispatchOption DO_NOT_DISPATCH = new EventDispatchOption();
    public static final EventDispatchOption ISSUE_UPDATED = new EventDispatchOption();

    private EventDispatchOption()
    {
    }
}
