/*
 * Provides the shared sprint behaviour for slot definitions whose navigation, finding the first
 * slot for a release time and stepping to the next slot, comes from the subclass. The constructor
 * turns the sprint length into a presence target of weeks times weekly work days. Both public
 * methods start at getNextValidWorkSlotForReleaseTime and then walk forward with getNextWorkSlot.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.common.sprints;

import com.google.common.collect.Lists;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.WorkDayPresenceFunction;
import com.alnono.roadmap.scheduling.data.resources.IWorkSlot;
import com.alnono.roadmap.scheduling.data.resources.WorkSlotsDefinition;

import java.util.List;

/**
 * Basic parts for the sprint based slots definitions. The time steps are expected to be in days.
 */
abstract class BaseScrumSlotsDefinition implements WorkSlotsDefinition {

    static final int DAYS_PER_WEEK = 7;

    final String groupId;

    private final WorkDayPresenceFunction workDayPresenceFunction;

    /**
     * Presence sum a slot must reach to count as fully staffed; for example 2 weeks at 5 weekly
     * work days gives 10.
     */
    private int defaultPresence;

    BaseScrumSlotsDefinition(int weeks, String groupId, WorkDayPresenceFunction workDayPresenceFunction) {
        this.defaultPresence = weeks * (workDayPresenceFunction.getWeeklyWorkDays());
        this.groupId = groupId;
        this.workDayPresenceFunction = workDayPresenceFunction;
    }

    @Override
    public boolean isWorkSlotStrict() {
        return true;
    }

    @Override
    public IWorkSlot getNextWorkSlotWithFullPresence(int timeStep) {
        IWorkSlot workSlot = getNextValidWorkSlotForReleaseTime(timeStep);
        // Steps forward one slot at a time until a slot's presence sum reaches the target; the
        // loop has no upper bound, so it ends only when some later slot reaches it.
        while (workDayPresenceFunction.getPresenceSum(workSlot) < defaultPresence) {
            workSlot = getNextWorkSlot(workSlot);
        }

        return workSlot;
    }

    @Override
    public List<IWorkSlot> getWorkSlotsBetween(int startTime, int endTime) {
        List<IWorkSlot> slots = Lists.newArrayList();
        IWorkSlot slot = getNextValidWorkSlotForReleaseTime(startTime);
        // Only slots that end at or before endTime are collected, so a slot running past endTime
        // is left out, and the list is empty when the first slot already ends after endTime.
        while (slot.getEnd() <= endTime) {
            slots.add(slot);
            slot = getNextWorkSlot(slot);
        }

        return slots;
    }
}
