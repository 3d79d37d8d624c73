package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation;

import javax.annotation.concurrent.Immutable;

/**
 * The sub-tasks of the item share no team with each other or with the item.
 */
@Immutable
public class SubTaskConflictViolation extends ScheduleViolation
{
    public SubTaskConflictViolation(final String itemId)
    {
        super(itemId, ViolationType.SubTaskAssignmentConflict);
    }
}
