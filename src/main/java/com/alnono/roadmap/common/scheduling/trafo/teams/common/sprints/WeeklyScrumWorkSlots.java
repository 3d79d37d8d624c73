/*
 * Splits the day axis into back-to-back sprints of 7 times weeks days starting at day 0, so slot i
 * covers days i*L to i*L+L-1. No slots are stored: each lookup builds an AnonymousWorkSlot from
 * its index, time steps map to indices by floor division, and moving forward is index plus one.
 * These slots carry no ids, so a lookup by id is always absent.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.common.sprints;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.WorkDayPresenceFunction;
import com.alnono.roadmap.scheduling.data.resources.AnonymousWorkSlot;
import com.alnono.roadmap.scheduling.data.resources.IWorkSlot;

import java.math.BigDecimal;

import javax.annotation.concurrent.Immutable;

import org.apache.commons.math3.util.Precision;

/**
 * Definition of scrum work slots. Implemented with weekly cycles. The time steps are expected to be in days.
 */
@Immutable
class WeeklyScrumWorkSlots extends BaseScrumSlotsDefinition {

    private static final Log LOGGER = Log.with(WeeklyScrumWorkSlots.class);
    /**
     * Sprint length in days, the L in every start and end calculation.
     */
    private final int episodeLength;

    WeeklyScrumWorkSlots(String groupId, int weeks, WorkDayPresenceFunction workDayPresenceFunction) {
        super(weeks, groupId, workDayPresenceFunction);
        // These checks run after super, which has already read weeks and the presence function to
        // compute the presence target.
        Preconditions.checkNotNull(groupId, "group id must not be null");
        Preconditions.checkArgument(weeks > 0, "number of weeks must be strictly positive");
        episodeLength = DAYS_PER_WEEK * weeks;
    }

    @Override
    public IWorkSlot getWorkSlotWithIndex(int slotIndex) {
        IWorkSlot workSlot = new AnonymousWorkSlot(groupId,
                getStartTimeStep(slotIndex), getEndTimeStep(slotIndex), slotIndex);
        return workSlot;
    }

    @Override
    public IWorkSlot getNextValidWorkSlotForReleaseTime(int releaseTime) {
        Preconditions.checkArgument(releaseTime >= 0, "time step must be greater or equal zero");
        int index = getSlotNumberWithTimestep(releaseTime);

        IWorkSlot workSlot = getWorkSlotWithIndex(index);
        // A slot counts only if it starts exactly at the release time; with 14-day sprints,
        // release 14 gives slot 1 (days 14 to 27), while release 15 also falls in slot 1 but moves
        // on to slot 2 starting at 28.
        if (workSlot.getStart() == releaseTime) {
            return workSlot;
        }

        return getNextWorkSlot(workSlot);
    }

    @Override
    public IWorkSlot getNextWorkSlot(IWorkSlot workSlot) {
        int index = workSlot.getIndex();
        return getWorkSlotWithIndex(index + 1);
    }

    @Override
    public int getStartTimeStep(int slotIndex) {
        return slotIndex * episodeLength;
    }

    @Override
    public int getEndTimeStep(int slotIndex) {
        // The end is inclusive: slot 1 with 14-day sprints runs from 14 to 27.
        return getStartTimeStep(slotIndex) + episodeLength - 1;
    }

    @Override
    public int getDefaultSlotLength() {
        return episodeLength;
    }

    @Override
    public Optional<IWorkSlot> tryGetWorkSlotWithId(String slotId) {
        return Optional.absent();
    }

    @Override
    public IWorkSlot getSlotOrNextForTimeStep(int timeStep) {
        // Negative steps fall back to slot 0 here, whereas getNextValidWorkSlotForReleaseTime
        // rejects them.
        if (timeStep < 0) {
            return getWorkSlotWithIndex(0);
        }

        return getWorkSlotWithIndex(getSlotNumberWithTimestep(timeStep));
    }

    private int getSlotNumberWithTimestep(int timeStep) {
        // Floor of timeStep divided by the sprint length; for example day 27 with 14-day sprints
        // gives 27/14 = 1.93, floored to slot 1.
        int cycleNumber = (int) Precision.round(((double)timeStep)/episodeLength, 0, BigDecimal.ROUND_FLOOR);
        return cycleNumber;
    }

    static WeeklyScrumWorkSlots create(String teamId,
                                       WorkDayPresenceFunction workDayPresenceFunction, int weeksPerSprint) {
        LOGGER.debug("create instance for team: %s", teamId);
        WeeklyScrumWorkSlots weeklyWorkSlots = new WeeklyScrumWorkSlots(teamId, weeksPerSprint, workDayPresenceFunction);
        LOGGER.debug("created slots: %s", weeklyWorkSlots);

        return weeklyWorkSlots;
    }

}
