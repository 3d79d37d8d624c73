package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation;

/**
 * The kinds of schedule violations: problems that keep an item out of the schedule.
 */
public enum ViolationType
{
    /**
     * Reported by ResourceCountRestrictionViolation.
     */
    TooRestrictiveMaxResourcePerStageLimit,
    MissingTeamSkills,
    MissingWorkType,
    ItemNotSchedulable,
    CyclicDependency,
    DependencyViolates,
    TooSmallEstimates,
    InvalidSprint,
    EpisodeConflict,
    ExternalTeam,
    SubTaskViolation,
    SubTaskLimitation,
    CompletedParent,
    ComplexityViolation,
    SubTaskAssignmentConflict
}
