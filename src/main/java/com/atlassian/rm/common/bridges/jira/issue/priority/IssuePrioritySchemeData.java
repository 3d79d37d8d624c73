package com.atlassian.rm.common.bridges.jira.issue.priority;

import java.util.List;

/**
 * A project's priority scheme: its id, the ids of its priorities and the id of its default priority.
 */
public class IssuePrioritySchemeData
{
    private final String id;
    private final List<String> priorityIds;
    private final String defaultPriorityId;

    public IssuePrioritySchemeData(final String id, final List<String> priorityIds, final String defaultPriorityId)
    {
        this.id = id;
        // The list is kept as given, not copied, so changes the caller makes later show through
        // getPriorityIds.
        this.priorityIds = priorityIds;
        this.defaultPriorityId = defaultPriorityId;
    }

    public String getId()
    {
        return id;
    }

    public List<String> getPriorityIds()
    {
        return priorityIds;
    }

    public String getDefaultPriorityId()
    {
        return defaultPriorityId;
    }
}
