/*
 * Treats each day as its own work slot whose start, end and index all equal the time step, so no
 * days are grouped. Navigation is plain arithmetic: the next slot is the day after the current
 * end, and a range lists every day in it. Only getNextWorkSlotWithFullPresence consults the
 * presence function, skipping days it reports as absent. The slots are not strict and carry no
 * ids, so lookup by id is always absent.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.kanban;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.alnono.roadmap.common.data.entities.people.SchedulingTeam;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.WorkDayPresenceFunction;
import com.alnono.roadmap.scheduling.data.resources.AnonymousWorkSlot;
import com.alnono.roadmap.scheduling.data.resources.IWorkSlot;
import com.alnono.roadmap.scheduling.data.resources.WorkSlotsDefinition;

import java.util.List;

import javax.annotation.concurrent.Immutable;

/**
 * This implementation of {@link WorkSlotsDefinition} for Kanban teams, which is basically a dummy transformer.
 */
@Immutable
class KanbanSlots implements WorkSlotsDefinition {

    private static final Log LOGGER = Log.with(KanbanSlots.class);

    private final String groupId;

    private final WorkDayPresenceFunction workDayPresenceFunction;

    KanbanSlots(String groupId, WorkDayPresenceFunction workDayPresenceFunction) {
        this.groupId = groupId;
        this.workDayPresenceFunction = workDayPresenceFunction;
    }

    @Override
    public IWorkSlot getNextValidWorkSlotForReleaseTime(int releaseTime) {
        // Day d becomes the slot (d, d) with index d; the release time is used as given, with no
        // check for negative values.
        return new AnonymousWorkSlot(groupId, releaseTime, releaseTime, releaseTime);
    }

    @Override
    public IWorkSlot getNextWorkSlot(IWorkSlot workSlot) {
        return getNextValidWorkSlotForReleaseTime(workSlot.getEnd() + 1);
    }

    @Override
    public List<IWorkSlot> getWorkSlotsBetween(int startTime, int endTime) {
        List<IWorkSlot> slots = Lists.newArrayList();
        // Both ends are inclusive: 3 to 5 gives three slots, and an endTime below startTime gives
        // an empty list.
        for (int i = startTime; i <= endTime; i++) {
            slots.add(new AnonymousWorkSlot(groupId, i, i, i));
        }

        return slots;
    }

    @Override
    public boolean isWorkSlotStrict() {
        return false;
    }

    @Override
    public IWorkSlot getNextWorkSlotWithFullPresence(int timeStep) {
        // Moves forward one day at a time until the presence function reports the day as present;
        // if no later day is present, the loop never ends.
        while(! workDayPresenceFunction.getAt(timeStep)) {
            timeStep++;
        }

        return getNextValidWorkSlotForReleaseTime(timeStep);
    }

    @Override
    public IWorkSlot getWorkSlotWithIndex(int slotIndex) {
        return new AnonymousWorkSlot(groupId, slotIndex, slotIndex, slotIndex);
    }

    @Override
    public int getStartTimeStep(int slotIndex) {
        return slotIndex;
    }

    @Override
    public int getEndTimeStep(int slotIndex) {
        return slotIndex;
    }

    @Override
    public int getDefaultSlotLength() {
        return 1;
    }

    @Override
    public Optional<IWorkSlot> tryGetWorkSlotWithId(String slotId) {
        return Optional.absent();
    }

    @Override
    public IWorkSlot getSlotOrNextForTimeStep(int timeStep) {
        // Negative steps are mapped to slot 0; any other step is its own slot.
        if (timeStep < 0) {
            return getWorkSlotWithIndex(0);
        }
        return getWorkSlotWithIndex(timeStep);
    }

    /**
     * The team id becomes the group id of every slot.
     */
    public static WorkSlotsDefinition createForTeam(SchedulingTeam team, WorkDayPresenceFunction workDayPresenceFunction) {
        LOGGER.debug("create instance for team: %s", team);
        WorkSlotsDefinition instance = new KanbanSlots(team.getId(), workDayPresenceFunction);
        LOGGER.debug("created instance: %s", instance);

        return instance;
    }
}
