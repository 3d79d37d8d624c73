package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation;

import javax.annotation.concurrent.Immutable;

/**
 * The item cannot be scheduled on any team it may be assigned to.
 */
@Immutable
public class ItemNotSchedulableViolation extends ScheduleViolation
{
    public ItemNotSchedulableViolation(final String itemId)
    {
        // Equal to any other violation of this class for the same item.
        super(itemId, ViolationType.ItemNotSchedulable);
    }
}
