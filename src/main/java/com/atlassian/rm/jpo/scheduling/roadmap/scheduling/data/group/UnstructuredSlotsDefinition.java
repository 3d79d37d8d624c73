/*
 * Cuts a team's time into one slot per time step, so slot index and time step can be used
 * interchangeably. Every slot is built on demand as a fresh AnonymousWorkSlot. Only
 * getNextWorkSlotWithFullPresence consults the presence function. No slot carries an id or a
 * restriction.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.concurrent.Immutable;

/**
 * Slots of a group that works without sprints: every day is a slot, with start, end and index all
 * equal to the time step.
 */
@Immutable
public class UnstructuredSlotsDefinition implements WorkSlotsDefinition
{
    private final String groupId;
    private final TimeStepPresenceFunction presenceFunction;

    public UnstructuredSlotsDefinition(final String groupId, final TimeStepPresenceFunction presenceFunction)
    {
        this.groupId = Preconditions.checkNotNull(groupId, "group id must not be null");
        this.presenceFunction = Preconditions.checkNotNull(presenceFunction, "presence function must not be null");
    }

    @Override
    public IWorkSlot getNextValidWorkSlotForReleaseTime(final int releaseTime)
    {
        // Work may start in the very slot it is released in, even on a non-work day.
        return getWorkSlotWithIndex(releaseTime);
    }

    @Override
    public IWorkSlot getNextWorkSlot(final IWorkSlot workSlot)
    {
        // The slot right after the given one: a slot ending at step 5 is followed by slot 6.
        return getWorkSlotWithIndex(workSlot.getEnd() + 1);
    }

    @Override
    public List<IWorkSlot> getWorkSlotsBetween(final int startTime, final int endTime)
    {
        final List<IWorkSlot> slots = Lists.newArrayList();
        // Both ends are included, so 3 to 5 gives three slots, and an end before the start gives
        // an empty list.
        for (int timeStep = startTime; timeStep <= endTime; timeStep++)
        {
            slots.add(getWorkSlotWithIndex(timeStep));
        }
        return slots;
    }

    @Override
    public boolean isWorkSlotStrict()
    {
        return false;
    }

    /**
     * The first work day from the time step on; a week without work days has none, which is
     * rejected.
     */
    @Override
    public IWorkSlot getNextWorkSlotWithFullPresence(final int timeStep)
    {
        // Guards the search below, which only stops at a time step that is a work day.
        Preconditions.checkState(presenceFunction.getWorkDaysPerWeek() > 0, "no work days defined");
        int day = timeStep;
        // Walks forward one day at a time: if steps 5 and 6 are not work days and 7 is, a call
        // with 5 returns slot 7.
        while (!presenceFunction.isWorkTimeStep(day))
        {
            day++;
        }
        return getWorkSlotWithIndex(day);
    }

    @Override
    public IWorkSlot getWorkSlotWithIndex(final int slotIndex)
    {
        return new AnonymousWorkSlot(groupId, slotIndex, slotIndex, slotIndex);
    }

    @Override
    public int getStartTimeStep(final int slotIndex)
    {
        return slotIndex;
    }

    @Override
    public int getEndTimeStep(final int slotIndex)
    {
        return slotIndex;
    }

    @Override
    public int getDefaultSlotLength()
    {
        return 1;
    }

    @Override
    public Optional<IWorkSlot> tryGetWorkSlotWithId(final String slotId)
    {
        return Optional.absent();
    }

    @Override
    public IWorkSlot getSlotOrNextForTimeStep(final int timeStep)
    {
        // Negative time steps are clamped, so -3 maps to slot 0.
        return getWorkSlotWithIndex(Math.max(0, timeStep));
    }

    @Override
    public boolean isRestrictedWorkSlot(final int slotIndex)
    {
        return false;
    }

    @Override
    public IWorkSlot getFirstRegularSlot()
    {
        return getWorkSlotWithIndex(0);
    }

    @Override
    public TimeStepPresenceFunction getPresenceFunction()
    {
        return presenceFunction;
    }
}
