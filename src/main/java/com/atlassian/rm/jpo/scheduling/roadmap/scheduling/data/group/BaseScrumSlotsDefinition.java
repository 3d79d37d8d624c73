/*
 * Shared base of the sprint slot definitions. Subclasses supply slot lookup by time and the next
 * slot. This class walks those slots to find full-presence slots and the slots in a range, and
 * always reports strict work slots.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Basic parts of the sprint based slots definitions. The time steps are days.
 */
abstract class BaseScrumSlotsDefinition implements WorkSlotsDefinition
{
    static final int DAYS_PER_WEEK = 7;

    /**
     * Package-visible so that subclasses can read it.
     */
    final String groupId;

    private final TimeStepPresenceFunction presenceFunction;

    /**
     * The work days of a full sprint, for example 10 for 2 weeks of 5 work days.
     */
    private final int defaultPresence;

    BaseScrumSlotsDefinition(final int weeks, final String groupId, final TimeStepPresenceFunction presenceFunction)
    {
        this.defaultPresence = weeks * presenceFunction.getWorkDaysPerWeek();
        this.groupId = groupId;
        this.presenceFunction = presenceFunction;
    }

    @Override
    public boolean isWorkSlotStrict()
    {
        return true;
    }

    @Override
    public IWorkSlot getNextWorkSlotWithFullPresence(final int timeStep)
    {
        IWorkSlot workSlot = getNextValidWorkSlotForReleaseTime(timeStep);
        // Skips slots whose presence sum falls short of defaultPresence, for example a slot with 8
        // of 10 work days.
        while (presenceFunction.getPresenceSum(workSlot) < defaultPresence)
        {
            workSlot = getNextWorkSlot(workSlot);
        }
        return workSlot;
    }

    @Override
    public List<IWorkSlot> getWorkSlotsBetween(final int startTime, final int endTime)
    {
        final List<IWorkSlot> slots = Lists.newArrayList();
        IWorkSlot slot = getNextValidWorkSlotForReleaseTime(startTime);
        // A slot is kept only if it ends by endTime, so the slot crossing endTime and all later
        // ones are left out. Example: slots ending at 14 and 28 with endTime 20 give only the
        // first slot.
        while (slot.getEnd() <= endTime)
        {
            slots.add(slot);
            slot = getNextWorkSlot(slot);
        }
        return slots;
    }

    @Override
    public TimeStepPresenceFunction getPresenceFunction()
    {
        return presenceFunction;
    }
}
