/*
 * Divides the time-step axis into back-to-back sprints of seven steps per week, so slot k runs
 * from k times the sprint length up to one step before the next slot starts. With two weeks, that
 * is 14 steps, and slot 3 covers 42 to 55. Lookups by time step floor the step into a slot index,
 * and slots are rebuilt on each request rather than stored, so the only state of its own is the
 * sprint length fixed at construction.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.math.BigDecimal;

import javax.annotation.concurrent.Immutable;

import org.apache.commons.math3.util.Precision;

/**
 * Immutable definition of all weekly iteration work slots.
 */
@Immutable
public class WeeklyScrumWorkSlots extends BaseScrumSlotsDefinition
{
    private static final Log LOGGER = Log.with(WeeklyScrumWorkSlots.class);

    /**
     * Sprint length in time steps, seven per week; every start, end and slot lookup is derived
     * from it.
     */
    private final int episodeLength;

    public WeeklyScrumWorkSlots(final String groupId, final int weeks, final TimeStepPresenceFunction timeStepPresenceFunction)
    {
        super(weeks, groupId, timeStepPresenceFunction);

        Preconditions.checkNotNull(groupId, "group id must not be null");
        Preconditions.checkArgument(weeks > 0, "number of weeks must be strictly positive");

        this.episodeLength = 7 * weeks;
    }

    @Override
    public IWorkSlot getWorkSlotWithIndex(final int slotIndex)
    {
        // Slots are built fresh on each call from the inherited group id, so two calls with one
        // index give equal bounds but separate objects.
        final IWorkSlot workSlot = new AnonymousWorkSlot(groupId, getStartTimeStep(slotIndex),
                getEndTimeStep(slotIndex), slotIndex);
        return workSlot;
    }

    @Override
    public IWorkSlot getNextValidWorkSlotForReleaseTime(final int releaseTime)
    {
        Preconditions.checkArgument(releaseTime >= 0, "time step must be greater or equal zero");

        final int index = getSlotNumberWithTimestep(releaseTime);
        final IWorkSlot workSlot = getWorkSlotWithIndex(index);
        // A release time on a slot's first step can use that slot, while any later step inside it
        // moves on. For example, with 14-step sprints, release 28 gives slot 2, and release 20
        // also gives slot 2 because slot 1 starts at 14.
        if (workSlot.getStart() == releaseTime)
        {
            return workSlot;
        }
        else
        {
            return getNextWorkSlot(workSlot);
        }
    }

    @Override
    public IWorkSlot getNextWorkSlot(final IWorkSlot workSlot)
    {
        final int index = workSlot.getIndex();
        return getWorkSlotWithIndex(index + 1);
    }

    @Override
    public int getStartTimeStep(final int slotIndex)
    {
        return slotIndex * episodeLength;
    }

    @Override
    public int getEndTimeStep(final int slotIndex)
    {
        return getStartTimeStep(slotIndex) + episodeLength - 1;
    }

    @Override
    public int getDefaultSlotLength()
    {
        return episodeLength;
    }

    @Override
    public Optional<IWorkSlot> tryGetWorkSlotWithId(final String slotId)
    {
        // Weekly slots carry no ids, so a lookup by id always comes back absent.
        return Optional.absent();
    }

    @Override
    public IWorkSlot getSlotOrNextForTimeStep(final int timeStep)
    {
        if (timeStep < 0)
        {
            // Steps before the first sprint clamp to slot 0 instead of producing a negative index.
            return getWorkSlotWithIndex(0);
        }
        return getWorkSlotWithIndex(getSlotNumberWithTimestep(timeStep));
    }

    @Override
    public boolean isRestrictedWorkSlot(final int slotIndex)
    {
        return false;
    }

    private int getSlotNumberWithTimestep(final int timeStep)
    {
        // Floor division, so step 20 with 14-step sprints gives slot 1 and step 13 gives slot 0.
        final int cycleNumber = (int) Precision.round((double) timeStep / episodeLength, 0, BigDecimal.ROUND_FLOOR);
        return cycleNumber;
    }

    public static WeeklyScrumWorkSlots create(
            String teamId,
            TimeStepPresenceFunction timeStepPresenceFunction,
            int weeksPerSprint)
    {
        LOGGER.debug("create instance for team: %s", teamId);
        final WeeklyScrumWorkSlots weeklyWorkSlots = new WeeklyScrumWorkSlots(
                teamId,
                weeksPerSprint,
                timeStepPresenceFunction);
        LOGGER.debug("created slots: %s", weeklyWorkSlots);
        return weeklyWorkSlots;
    }
}
