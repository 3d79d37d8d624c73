package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.ScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.ViolationType;

import javax.annotation.concurrent.Immutable;

/**
 * The sub-tasks of the item share no team with each other or with the item.
 */
@Immutable
public class SubTaskConflictViolation extends ScheduleViolation
{
    /**
     * The violation is recorded once, against the parent item id, not against any single sub-task.
     */
    public SubTaskConflictViolation(final String itemId)
    {
        super(itemId, ViolationType.SubTaskAssignmentConflict);
    }
}
