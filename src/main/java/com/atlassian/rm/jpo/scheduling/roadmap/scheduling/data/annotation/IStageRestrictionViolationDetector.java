package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IAggregatedWorkPackage;
import com.google.common.base.Optional;

/**
 * Finds items whose stages no allowed team can cover within the resource limit per stage.
 */
public interface IStageRestrictionViolationDetector
{
    /**
     * Returns absent when at least one allowed pool can cover every stage, and otherwise a
     * violation for the item.
     */
    Optional<IScheduleViolation> tryFindRestrictionViolation(String workItemId, IAggregatedWorkPackage workDemand,
            AssignmentRestriction assignment);
}
