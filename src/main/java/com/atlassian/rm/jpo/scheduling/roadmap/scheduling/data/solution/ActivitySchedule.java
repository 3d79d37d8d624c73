/*
 * Ties one activity to the single group assignment that carries out its work, plus a release time
 * stored alongside it. Start, end, length, containment, overlap and the work assignments are all
 * answered by delegating to the group assignment, so the activity's placement in time is exactly
 * that assignment's span. The release time is stored as given and is not checked against the
 * start.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivity;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IActivitySchedule}: an activity and the group assignment that does its work.
 */
@Immutable
public class ActivitySchedule implements IActivitySchedule
{
    private final IActivity activity;
    private final ISingleResourceGroupAssignment groupAssignment;
    private final int releaseTime;

    public ActivitySchedule(final IActivity activity, final ISingleResourceGroupAssignment groupAssignment, final int releaseTime)
    {
        this.activity = activity;
        this.groupAssignment = groupAssignment;
        this.releaseTime = releaseTime;
    }

    @Override
    public IActivity getActivity()
    {
        return activity;
    }

    @Override
    public int getReleaseTime()
    {
        return releaseTime;
    }

    @Override
    public Set<IWorkSlot> getUsedWorkSlots()
    {
        // Builds a fresh set on each call from the slot of every work assignment. Slots that are
        // equal under their own equals collapse to one entry, and callers may change the returned
        // set without affecting this schedule.
        final Set<IWorkSlot> slots = Sets.newHashSet();
        for (final IWorkAssignment assignment : groupAssignment.getWorkAssignments())
        {
            slots.add(assignment.getWorkSlot());
        }
        return slots;
    }

    @Override
    public Set<IWorkAssignment> getWorkAssignments()
    {
        return groupAssignment.getWorkAssignments();
    }

    @Override
    public int getStart()
    {
        return groupAssignment.getStart();
    }

    @Override
    public int getEnd()
    {
        return groupAssignment.getEnd();
    }

    @Override
    public int getLength()
    {
        return groupAssignment.getLength();
    }

    @Override
    public boolean contains(final int value)
    {
        return groupAssignment.contains(value);
    }

    @Override
    public Optional<IIntegerInterval> getOverlappingInterval(final IIntegerInterval interval)
    {
        return groupAssignment.getOverlappingInterval(interval);
    }

    @Override
    public String toString()
    {
        return "ActivitySchedule [activity=" + activity.getId() + ", " + groupAssignment + "]";
    }
}
