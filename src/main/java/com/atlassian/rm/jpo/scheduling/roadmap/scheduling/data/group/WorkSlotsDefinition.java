package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.google.common.base.Optional;

import java.util.List;

/**
 * How a resource group's time is cut into work slots.
 */
public interface WorkSlotsDefinition
{
    /**
     * The first slot in which work released at the given time may be done.
     */
    IWorkSlot getNextValidWorkSlotForReleaseTime(int releaseTime);

    /**
     * The slot directly after the given one, by index.
     */
    IWorkSlot getNextWorkSlot(IWorkSlot workSlot);

    /**
     * The slots from the first valid one for the start time that end by the end time.
     */
    List<IWorkSlot> getWorkSlotsBetween(int startTime, int endTime);

    /**
     * True when work may only start at the start of a slot.
     */
    boolean isWorkSlotStrict();

    IWorkSlot getNextWorkSlotWithFullPresence(int timeStep);

    /**
     * Slot indices are consecutive, so index + 1 is always the next slot.
     */
    IWorkSlot getWorkSlotWithIndex(int slotIndex);

    int getStartTimeStep(int slotIndex);

    int getEndTimeStep(int slotIndex);

    int getDefaultSlotLength();

    /**
     * Absent when no slot carries the id.
     */
    Optional<IWorkSlot> tryGetWorkSlotWithId(String slotId);

    /**
     * The slot that contains the time step; slot 0 for negative time steps.
     */
    IWorkSlot getSlotOrNextForTimeStep(int timeStep);

    boolean isRestrictedWorkSlot(int slotIndex);

    /**
     * The slot from which sprints repeat at the default slot length.
     */
    IWorkSlot getFirstRegularSlot();

    TimeStepPresenceFunction getPresenceFunction();
}
