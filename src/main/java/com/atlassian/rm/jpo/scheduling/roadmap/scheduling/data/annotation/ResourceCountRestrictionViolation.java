package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation;

import javax.annotation.concurrent.Immutable;

/**
 * No team can cover a stage of the item with the allowed number of resources per stage.
 */
@Immutable
public class ResourceCountRestrictionViolation extends ScheduleViolation
{
    public ResourceCountRestrictionViolation(final String itemId)
    {
        // Created by StageRestrictionViolationDetector when no pool covers every stage.
        super(itemId, ViolationType.TooRestrictiveMaxResourcePerStageLimit);
    }
}
