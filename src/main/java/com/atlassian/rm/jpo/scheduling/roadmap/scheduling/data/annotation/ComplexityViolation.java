package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation;

import javax.annotation.concurrent.Immutable;

/**
 * The item's work slot has too many resources to distribute overbooked work.
 */
@Immutable
public class ComplexityViolation extends ScheduleViolation
{
    public ComplexityViolation(final String itemId)
    {
        // Equal to any other ComplexityViolation for the same item.
        super(itemId, ViolationType.ComplexityViolation);
    }
}
