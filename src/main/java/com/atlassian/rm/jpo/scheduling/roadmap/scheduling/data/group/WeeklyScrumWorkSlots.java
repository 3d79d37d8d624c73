/*
 * Splits time into consecutive sprints of equal length, each lasting DAYS_PER_WEEK times the given
 * number of weeks. Slot n starts at n times that length and ends one step before slot n + 1
 * starts. Every lookup builds a fresh slot from the index alone. No slot is restricted, and lookup
 * by id always yields absent.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.math.BigDecimal;

import javax.annotation.concurrent.Immutable;

import org.apache.commons.math3.util.Precision;

/**
 * Subclass of the BaseScrumSlotsDefinition, which handles a sprint size of a given number of weeks.
 */
@Immutable
public class WeeklyScrumWorkSlots extends BaseScrumSlotsDefinition
{
    private static final Log LOGGER = Log.with(WeeklyScrumWorkSlots.class);

    /**
     * Number of time steps per sprint; checked positive via weeks, so the divisions below never
     * divide by zero.
     */
    private final int episodeLength;

    public WeeklyScrumWorkSlots(String groupId, int weeks, TimeStepPresenceFunction timeStepPresenceFunction)
    {
        super(weeks, groupId, timeStepPresenceFunction);
        Preconditions.checkNotNull(groupId, "group id must not be null");
        Preconditions.checkArgument(weeks > 0, "number of weeks must be strictly positive");
        episodeLength = DAYS_PER_WEEK * weeks;
    }

    @Override
    public IWorkSlot getWorkSlotWithIndex(int slotIndex)
    {
        return new AnonymousWorkSlot(groupId, getStartTimeStep(slotIndex),
                                     getEndTimeStep(slotIndex), slotIndex);
    }

    @Override
    public IWorkSlot getNextValidWorkSlotForReleaseTime(int releaseTime)
    {
        Preconditions.checkArgument(releaseTime >= 0, "time step must be greater or equal zero");
        // With an episode length of 14, release time 14 gives index 1, whose start 14 matches and
        // is returned. Release time 15 also gives index 1, but that slot starts at 14, so slot 2
        // is returned instead.
        int index = getSlotNumberWithTimestep(releaseTime);
        IWorkSlot workSlot = getWorkSlotWithIndex(index);
        // A slot is only valid for a release if it starts exactly at the release time; a slot
        // already in progress is skipped.
        if (workSlot.getStart() == releaseTime)
        {
            return workSlot;
        }
        return getNextWorkSlot(workSlot);
    }

    @Override
    public IWorkSlot getNextWorkSlot(IWorkSlot workSlot)
    {
        int index = workSlot.getIndex();
        return getWorkSlotWithIndex(index + 1);
    }

    @Override
    public int getStartTimeStep(int slotIndex)
    {
        return slotIndex * episodeLength;
    }

    @Override
    public int getEndTimeStep(int slotIndex)
    {
        // Inclusive end: with length 14, slot 0 covers steps 0 to 13.
        return getStartTimeStep(slotIndex) + episodeLength - 1;
    }

    @Override
    public int getDefaultSlotLength()
    {
        return episodeLength;
    }

    @Override
    public Optional<IWorkSlot> tryGetWorkSlotWithId(String slotId)
    {
        return Optional.absent();
    }

    @Override
    public IWorkSlot getSlotOrNextForTimeStep(int timeStep)
    {
        if (timeStep < 0)
        {
            // Time steps before zero fall back to the first slot instead of a negative index.
            return getWorkSlotWithIndex(0);
        }
        return getWorkSlotWithIndex(getSlotNumberWithTimestep(timeStep));
    }

    @Override
    public boolean isRestrictedWorkSlot(int slotIndex)
    {
        return false;
    }

    /**
     * Returns the initial slot.
     */
    @Override
    public IWorkSlot getFirstRegularSlot()
    {
        return getWorkSlotWithIndex(0);
    }

    private int getSlotNumberWithTimestep(int timeStep)
    {
        // Floors the quotient, so every step inside a slot maps to that slot's index, e.g. 27 / 14
        // gives 1.
        return (int) Precision.round(timeStep / (double) episodeLength, 0, BigDecimal.ROUND_FLOOR);
    }

    public static WeeklyScrumWorkSlots create(String teamId,
                                                 TimeStepPresenceFunction timeStepPresenceFunction, int weeksPerSprint)
    {
        LOGGER.debug("create instance for team: %s", teamId);
        WeeklyScrumWorkSlots weeklyWorkSlots = new WeeklyScrumWorkSlots(
                teamId, weeksPerSprint, timeStepPresenceFunction);
        LOGGER.debug("created slots: %s", weeklyWorkSlots);
        return weeklyWorkSlots;
    }
}
