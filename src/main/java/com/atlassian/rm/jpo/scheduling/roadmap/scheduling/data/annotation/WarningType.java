package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation;

/**
 * The kinds of schedule warnings: the item is scheduled, but not as it was asked for.
 */
public enum WarningType
{
    DependenciesIgnored,
    NotFullyScheduled,
    WorkSlotExceeded,
    PlanningHorizonReached,
    ReleaseShift,
    EarliestStartIgnored,
    Overbooked,
    IgnoredAssigneeWarning,
    /**
     * Used by DependencyIgnoredEpisodeWarning.
     */
    DependencyIgnoredRelease,
    DependencyIgnoredSprint
}
