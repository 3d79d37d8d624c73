/*
 * Summarises a finished schedule for analytics by counting how many of its violations and warnings
 * have each of twenty-five listed types. The static factory create reads the schedule's violation
 * and warning sets and counts each listed type with one of two getCount overloads. It hands the
 * results to a private constructor that only assigns fields. The object is immutable and exposes
 * every count through a getter, and types not listed here are not counted anywhere.
 */
package com.atlassian.rm.jpo.env.analytics.event;

import com.atlassian.analytics.api.annotations.EventName;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.ViolationType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.WarningType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;

import java.util.Set;

/**
 * Event containing the number of violations and warnings of a specific type
 * that were present after a calculation completed
 */
@EventName("rm.jpo.calculation.annotations")
public class CalculationAnnotationEvent
{
    /**
     * The fifteen fields from here through subTaskAssignmentConflict hold counts of violations,
     * each matching the ViolationType constant of the same name. The ViolationType overload of
     * getCount fills them from schedule.getViolations().
     */
    private final int tooRestrictiveMaxResourcePerStageLimit;
    private final int missingTeamSkills;
    private final int missingWorkType;
    private final int itemNotSchedulable;
    private final int cyclicDependency;
    private final int dependencyViolates;
    private final int tooSmallEstimates;
    private final int invalidSprint;
    private final int episodeConflict;
    private final int externalTeam;
    private final int subTaskViolation;
    private final int subTaskLimitation;
    private final int completedParent;
    private final int complexityViolation;
    private final int subTaskAssignmentConflict;
    /**
     * The ten fields from here to the end hold counts of warnings, each matching the WarningType
     * constant of the same name. The WarningType overload of getCount fills them from
     * schedule.getWarnings().
     */
    private final int dependenciesIgnored;
    private final int notFullyScheduled;
    private final int workSlotExceeded;
    private final int planningHorizonReached;
    private final int releaseShift;
    private final int earliestStartIgnored;
    private final int overbooked;
    private final int ignoredAssigneeWarning;
    private final int dependencyIgnoredRelease;
    private final int dependencyIgnoredSprint;

    /**
     * The constructor is private, so instances come only from create. All twenty-five parameters
     * are int, so a misplaced argument still compiles and stores a count under the wrong name.
     */
    private CalculationAnnotationEvent(int tooRestrictiveMaxResourcePerStageLimit, int missingTeamSkills, int missingWorkType,
                                       int itemNotSchedulable, int cyclicDependency, int dependencyViolates, int tooSmallEstimates,
                                       int invalidSprint, int episodeConflict, int externalTeam, int subTaskViolation,
                                       int subTaskLimitation, int completedParent, int complexityViolation, int subTaskAssignmentConflict,
                                       int dependenciesIgnored, int notFullyScheduled, int workSlotExceeded,
                                       int planningHorizonReached, int releaseShift, int earliestStartIgnored,
                                       int overbooked, int ignoredAssigneeWarning, int dependencyIgnoredRelease, int dependencyIgnoredSprint)
    {
        // Each parameter is stored as given, with no range check.
        this.tooRestrictiveMaxResourcePerStageLimit = tooRestrictiveMaxResourcePerStageLimit;
        this.missingTeamSkills = missingTeamSkills;
        this.missingWorkType = missingWorkType;
        this.itemNotSchedulable = itemNotSchedulable;
        this.cyclicDependency = cyclicDependency;
        this.dependencyViolates = dependencyViolates;
        this.tooSmallEstimates = tooSmallEstimates;
        this.invalidSprint = invalidSprint;
        this.episodeConflict = episodeConflict;
        this.externalTeam = externalTeam;
        this.subTaskViolation = subTaskViolation;
        this.subTaskLimitation = subTaskLimitation;
        this.completedParent = completedParent;
        this.complexityViolation = complexityViolation;
        this.subTaskAssignmentConflict = subTaskAssignmentConflict;
        this.dependenciesIgnored = dependenciesIgnored;
        this.notFullyScheduled = notFullyScheduled;
        this.workSlotExceeded = workSlotExceeded;
        this.planningHorizonReached = planningHorizonReached;
        this.releaseShift = releaseShift;
        this.earliestStartIgnored = earliestStartIgnored;
        this.overbooked = overbooked;
        this.ignoredAssigneeWarning = ignoredAssigneeWarning;
        this.dependencyIgnoredRelease = dependencyIgnoredRelease;
        this.dependencyIgnoredSprint = dependencyIgnoredSprint;
    }

    /**
     * Getters return the stored counts unchanged, and there are no setters, so the values fixed by
     * create last for the event's life.
     */
    public int getTooRestrictiveMaxResourcePerStageLimit()
    {
        return tooRestrictiveMaxResourcePerStageLimit;
    }

    public int getMissingTeamSkills()
    {
        return missingTeamSkills;
    }

    public int getMissingWorkType()
    {
        return missingWorkType;
    }

    public int getItemNotSchedulable()
    {
        return itemNotSchedulable;
    }

    public int getCyclicDependency()
    {
        return cyclicDependency;
    }

    public int getDependencyViolates()
    {
        return dependencyViolates;
    }

    public int getTooSmallEstimates()
    {
        return tooSmallEstimates;
    }

    public int getInvalidSprint()
    {
        return invalidSprint;
    }

    public int getEpisodeConflict()
    {
        return episodeConflict;
    }

    public int getExternalTeam()
    {
        return externalTeam;
    }

    public int getSubTaskViolation()
    {
        return subTaskViolation;
    }

    public int getSubTaskLimitation()
    {
        return subTaskLimitation;
    }

    public int getCompletedParent()
    {
        return completedParent;
    }

    public int getComplexityViolation()
    {
        return complexityViolation;
    }

    public int getSubTaskAssignmentConflict()
    {
        return subTaskAssignmentConflict;
    }

    public int getDependenciesIgnored()
    {
        return dependenciesIgnored;
    }

    public int getNotFullyScheduled()
    {
        return notFullyScheduled;
    }

    public int getWorkSlotExceeded()
    {
        return workSlotExceeded;
    }

    public int getPlanningHorizonReached()
    {
        return planningHorizonReached;
    }

    public int getReleaseShift()
    {
        return releaseShift;
    }

    public int getEarliestStartIgnored()
    {
        return earliestStartIgnored;
    }

    public int getOverbooked()
    {
        return overbooked;
    }

    public int getIgnoredAssigneeWarning()
    {
        return ignoredAssigneeWarning;
    }

    public int getDependencyIgnoredRelease()
    {
        return dependencyIgnoredRelease;
    }

    public int getDependencyIgnoredSprint()
    {
        return dependencyIgnoredSprint;
    }

    /**
     * Builds the event from one schedule. For example, violations holding two CyclicDependency
     * entries and one InvalidSprint entry, with an empty warning set, give cyclicDependency 2,
     * invalidSprint 1 and zero for the other twenty-three counts. A schedule with both sets empty
     * gives 0 for all twenty-five.
     */
    public static CalculationAnnotationEvent create(IRoadmapSchedule schedule)
    {

        // Arguments are positional and must follow the constructor's order, violations first and
        // then warnings. getViolations and getWarnings are called again for every count, so each
        // count makes its own full pass over its set.
        return new CalculationAnnotationEvent(
                getCount(ViolationType.TooRestrictiveMaxResourcePerStageLimit, schedule.getViolations()),
                getCount(ViolationType.MissingTeamSkills, schedule.getViolations()),
                getCount(ViolationType.MissingWorkType, schedule.getViolations()),
                getCount(ViolationType.ItemNotSchedulable, schedule.getViolations()),
                getCount(ViolationType.CyclicDependency, schedule.getViolations()),
                getCount(ViolationType.DependencyViolates, schedule.getViolations()),
                getCount(ViolationType.TooSmallEstimates, schedule.getViolations()),
                getCount(ViolationType.InvalidSprint, schedule.getViolations()),
                getCount(ViolationType.EpisodeConflict, schedule.getViolations()),
                getCount(ViolationType.ExternalTeam, schedule.getViolations()),
                getCount(ViolationType.SubTaskViolation, schedule.getViolations()),
                getCount(ViolationType.SubTaskLimitation, schedule.getViolations()),
                getCount(ViolationType.CompletedParent, schedule.getViolations()),
                getCount(ViolationType.ComplexityViolation, schedule.getViolations()),
                getCount(ViolationType.SubTaskAssignmentConflict, schedule.getViolations()),
                getCount(WarningType.DependenciesIgnored, schedule.getWarnings()),
                getCount(WarningType.NotFullyScheduled, schedule.getWarnings()),
                getCount(WarningType.WorkSlotExceeded, schedule.getWarnings()),
                getCount(WarningType.PlanningHorizonReached, schedule.getWarnings()),
                getCount(WarningType.ReleaseShift, schedule.getWarnings()),
                getCount(WarningType.EarliestStartIgnored, schedule.getWarnings()),
                getCount(WarningType.Overbooked, schedule.getWarnings()),
                getCount(WarningType.IgnoredAssigneeWarning, schedule.getWarnings()),
                getCount(WarningType.DependencyIgnoredRelease, schedule.getWarnings()),
                getCount(WarningType.DependencyIgnoredSprint, schedule.getWarnings()));

    }

    /**
     * Counts the warnings whose type equals the given constant; an empty set gives 0.
     */
    private static int getCount(WarningType type, Set<IScheduleWarning> violations)
    {
        // Stream count returns a long, which is narrowed to int to fit the field type.
        return (int) violations.stream().filter(w -> w.getWarningType().equals(type)).count();
    }

    /**
     * Counts violations by ViolationType in the same way as the warning overload does for
     * warnings. The compiler picks the overload from the static type of the constant passed in.
     */
    private static int getCount(ViolationType type, Set<IScheduleViolation> violations)
    {
        // Each element's type is compared with equals against the constant, so one call walks the
        // whole set once.
        return (int) violations.stream().filter(v -> v.getViolationType().equals(type)).count();
    }
}
