/*
 * Holds the schedule of an activity set on one resource group: its activity schedules, warnings, a
 * release time and an interval covering all the activity schedules. Instances come only from
 * createSchedule, which rejects an empty schedule set, takes immutable copies of the sets and
 * derives the interval once. Interval queries read that stored interval, while getWorkAssignments
 * gathers assignments from the activity schedules on every call.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivitySet;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.atlassian.rm.jpo.scheduling.util.function.IntegerInterval;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IActivitySetSchedule}; it spans its activity schedules.
 */
@Immutable
public class ActivitySetSchedule implements IActivitySetSchedule
{
    private final IActivitySet activitySet;
    private final IResourceGroup group;
    private final Set<IActivitySchedule> activitySchedules;
    private final Set<IScheduleWarning> warnings;
    private final int releaseTime;
    /**
     * Fixed at creation from the earliest start and latest end of the activity schedules, so gaps
     * between activities still give one continuous span.
     */
    private final IntegerInterval interval;

    /**
     * Private so that the non-empty check, the copies and the derived interval in createSchedule
     * cannot be bypassed.
     */
    private ActivitySetSchedule(final IActivitySet activitySet, final IResourceGroup group, final Set<IActivitySchedule> activitySchedules,
            final Set<IScheduleWarning> warnings, final int releaseTime, final IntegerInterval interval)
    {
        this.activitySet = activitySet;
        this.group = group;
        this.activitySchedules = activitySchedules;
        this.warnings = warnings;
        this.releaseTime = releaseTime;
        this.interval = interval;
    }

    @Override
    public String getId()
    {
        return activitySet.getId();
    }

    @Override
    public IActivitySet getActivitySet()
    {
        return activitySet;
    }

    @Override
    public IResourceGroup getResourceGroup()
    {
        return group;
    }

    @Override
    public Set<IActivitySchedule> getActivitySchedules()
    {
        return activitySchedules;
    }

    @Override
    public Set<IScheduleWarning> getWarnings()
    {
        return warnings;
    }

    @Override
    public int getReleaseTime()
    {
        return releaseTime;
    }

    @Override
    public Set<IWorkAssignment> getWorkAssignments()
    {
        // Unions the assignments of every activity schedule into a new set on each call, so
        // callers get a mutable copy; an assignment shared by two activity schedules appears once.
        final Set<IWorkAssignment> assignments = Sets.newHashSet();
        for (final IActivitySchedule activitySchedule : activitySchedules)
        {
            assignments.addAll(activitySchedule.getWorkAssignments());
        }
        return assignments;
    }

    @Override
    public int getStart()
    {
        return interval.getStart();
    }

    @Override
    public int getEnd()
    {
        return interval.getEnd();
    }

    @Override
    public int getLength()
    {
        return interval.getLength();
    }

    @Override
    public boolean contains(final int value)
    {
        return interval.contains(value);
    }

    @Override
    public Optional<IIntegerInterval> getOverlappingInterval(final IIntegerInterval other)
    {
        return interval.getOverlappingInterval(other);
    }

    @Override
    public String toString()
    {
        return "ActivitySetSchedule [item=" + activitySet.getId() + ", group=" + group.getId() + ", " + interval + "]";
    }

    public static IActivitySetSchedule createSchedule(final IActivitySet activitySet, final IResourceGroup group,
            final Set<IActivitySchedule> activitySchedules, final Set<IScheduleWarning> warnings, final int releaseTime)
    {
        // An empty set has no earliest start or latest end to build the interval from, so it is
        // rejected here with IllegalArgumentException.
        Preconditions.checkArgument(!activitySchedules.isEmpty(), "activity schedules must not be empty");
        // Example: activity schedules spanning 2 to 4 and 6 to 9 give the interval 2 to 9. The
        // group is stored as passed and is not compared with the groups behind the activity
        // schedules.
        return new ActivitySetSchedule(activitySet, group, ImmutableSet.copyOf(activitySchedules), ImmutableSet.copyOf(warnings),
                releaseTime, new IntegerInterval(RmUtils.getMinStart(activitySchedules), RmUtils.getMaxEnd(activitySchedules)));
    }
}
