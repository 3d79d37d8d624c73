package com.alnono.roadmap.common.rest.entities.scheduling;

import java.util.Set;

/**
 * A scheduled piece of work: a resource works on a work item (with one of its skills) from start to end (epoch
 * milliseconds).
 */
public class RestSchedulingAssignment
{
    private final String workItemId;
    private final String resourceId;
    private final String skillId;
    /**
     * start and end are epoch milliseconds; nothing here requires start to come before end.
     */
    private final long start;
    private final long end;

    public RestSchedulingAssignment(final String workItemId, final String resourceId, final String skillId, final long start, final long end)
    {
        this.workItemId = workItemId;
        this.resourceId = resourceId;
        this.skillId = skillId;
        this.start = start;
        this.end = end;
    }

    public String getResourceId()
    {
        return resourceId;
    }

    public String getSkillId()
    {
        return skillId;
    }

    public long getEnd()
    {
        return end;
    }

    /**
     * Whether the assignment works on one of these work items.
     */
    public boolean isRelevantForWorkItem(final Set<String> workItemIds)
    {
        // Matches on the work item id alone; an empty set matches no assignment.
        return workItemIds.contains(workItemId);
    }
}
