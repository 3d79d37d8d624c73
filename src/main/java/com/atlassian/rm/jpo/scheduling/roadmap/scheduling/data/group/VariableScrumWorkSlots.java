/*
 * Builds a slot sequence from a head of irregular slots followed by an endless tail of
 * equal-length sprints. The head merges caller-defined identified intervals with padding intervals
 * in order of start, indexed 0 to n-1; the tail begins the day after the last head slot ends, or
 * at day 0, and continues the indices from n. Time-step lookups search the head in order and use
 * floor division in the tail, while index lookups read the head list or compute the tail slot.
 * Only head slots can carry ids.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.math3.util.Precision;

/**
 * Slots with irregular definitions and a tail of scrum sprints.
 */
public class VariableScrumWorkSlots extends BaseScrumSlotsDefinition {

    /**
     * Head slots in start order, with each slot's index equal to its list position;
     * getWorkSlotWithIndex relies on this by reading the list at the index.
     */
    private final List<IWorkSlot> irregularSlots;

    private final int episodeLength;

    /**
     * First day of the tail; for example, if the last head slot ends on day 9, the tail starts on
     * day 10.
     */
    private final int timeOffset;

    private VariableScrumWorkSlots(int weeks, String groupId, TimeStepPresenceFunction workDayPresenceFunction, List<IWorkSlot> irregularSlots) {
        super(weeks, groupId, workDayPresenceFunction);
        this.irregularSlots = irregularSlots;
        this.episodeLength = weeks * DAYS_PER_WEEK;

        if (irregularSlots.isEmpty()) {
            this.timeOffset = 0;
        } else {
            this.timeOffset = this.irregularSlots.get(irregularSlots.size() - 1).getEnd() + 1;
        }
    }

    @Override
    public IWorkSlot getNextValidWorkSlotForReleaseTime(int releaseTime) {
        IWorkSlot workSlot = getSlotOrNextForTimeStep(releaseTime);
        // A slot starting at or after the release time is accepted as is, because findInIrregulars
        // may already return a later slot when the step falls in a gap.
        if (workSlot.getStart() >= releaseTime) {
            return workSlot;
        } else {
            return getNextWorkSlot(workSlot);
        }
    }

    @Override
    public IWorkSlot getSlotOrNextForTimeStep(int timeStep) {
        // Steps before the tail's first day are resolved in the head.
        if (timeOffset > timeStep) {
            return findInIrregulars(timeStep);
        } else {
            int clearTime = timeStep - timeOffset;
            // Example: offset 10, 14-day sprints, step 30 gives clearTime 20 and clearIndex 1, so
            // the slot covers days 24 to 37 with index n+1.
            int clearIndex = (int) Precision.round(((double)clearTime)/episodeLength, 0, BigDecimal.ROUND_FLOOR);
            int indexOffset = irregularSlots.size();
            int start = timeOffset + episodeLength * clearIndex;
            return new AnonymousWorkSlot(groupId,
                    start, start + episodeLength - 1, clearIndex + indexOffset);
        }
    }

    private IWorkSlot findInIrregulars(int timeStep) {
        for (IWorkSlot slot : irregularSlots) {
            // Relies on the head being in start order: it returns the first slot containing the
            // step or, for a step in a gap, the first slot starting after it.
            if (slot.getStart() <= timeStep && timeStep <= slot.getEnd()) {
                return slot;
            }

            if (slot.getStart() > timeStep) {
                return slot; // no slot contains the given timeStep, so take the next one
            }
        }

        // Thrown only when no head slot contains the step or starts after it.
        throw new RuntimeException("error in variable slot function");
    }

    @Override
    public IWorkSlot getNextWorkSlot(IWorkSlot workSlot) {
        return getWorkSlotWithIndex(workSlot.getIndex() + 1);
    }

    @Override
    public IWorkSlot getWorkSlotWithIndex(int slotIndex) {
        if (isIrregularIndex(slotIndex)) {
            return irregularSlots.get(slotIndex);
        } else {
            int indexOffset = irregularSlots.size();
            // Tail index k starts at offset plus L*(k-n); for example n=3, offset 10, L=14, k=4
            // gives 24, ending at 37.
            int start = timeOffset + episodeLength * (slotIndex - indexOffset);
            return new AnonymousWorkSlot(groupId,
                    start, start + episodeLength - 1, slotIndex);
        }
    }

    @Override
    public boolean isRestrictedWorkSlot(int slotIndex) {
        // The restriction flag is read from the slot itself, whether it is a head or a tail slot.
        return getWorkSlotWithIndex(slotIndex).isRestricted();
    }

    /**
     * The first sprint of the tail, after the irregular slots.
     */
    @Override
    public IWorkSlot getFirstRegularSlot() {
        return getWorkSlotWithIndex(irregularSlots.size());
    }

    private boolean isIrregularIndex(int slotIndex) {
        return slotIndex < irregularSlots.size();
    }

    @Override
    public int getStartTimeStep(int slotIndex) {
        return getWorkSlotWithIndex(slotIndex).getStart();
    }

    @Override
    public int getEndTimeStep(int slotIndex) {
        return getWorkSlotWithIndex(slotIndex).getEnd();
    }

    @Override
    public int getDefaultSlotLength() {
        return episodeLength;
    }

    @Override
    public Optional<IWorkSlot> tryGetWorkSlotWithId(final String slotId) {
        // Only the head is searched, because tail slots are anonymous; a slot without an id yields
        // null, which never equals slotId.
        return Iterables.tryFind(irregularSlots, new Predicate<IWorkSlot>() {
            @Override
            public boolean apply(IWorkSlot workSlot) {
                if (slotId.equals(workSlot.tryGetId().orNull())) {
                    return true;
                }
                return false;
            }
        });
    }

    public static VariableScrumWorkSlots createForTeam(String id, List<IdentifiableInterval> definedIntervals,
                                                       List<IIntegerInterval> paddedIntervals,
                                                       TimeStepPresenceFunction workDayPresenceFunction,
                                                       int defaultWeekCount) {
        // The merged head is built first, since the constructor needs it to find where the tail
        // starts.
        List<IWorkSlot> irregular = createIrregularSlots(definedIntervals, paddedIntervals, id);
        return new VariableScrumWorkSlots(defaultWeekCount, id, workDayPresenceFunction, irregular);
    }

    private static List<IWorkSlot> createIrregularSlots(List<IdentifiableInterval> definedIntervals,
                                                        List<IIntegerInterval> paddedIntervals, String teamId) {
        List<IdentifiableInterval> openDefined = Lists.newArrayList(definedIntervals);
        List<IIntegerInterval> openGenerated = Lists.newArrayList(paddedIntervals);
        List<IWorkSlot> slots = Lists.newArrayList();

        // Each pass takes the next interval from whichever list starts earlier, so the loop runs
        // once per input interval and i is the merged position stored as the slot index.
        for (int i = 0; i < definedIntervals.size() + paddedIntervals.size(); i++) {
            if (isNextDefinedInterval(openDefined, openGenerated)) {
                IdentifiableInterval next = openDefined.remove(0);
                slots.add(new IdentifiableWorkSlot(teamId, next.getStart(), next.getEnd(), i,
                        next.getId()));
            } else {
                IIntegerInterval next = openGenerated.remove(0);
                slots.add(new AnonymousWorkSlot(teamId, next.getStart(), next.getEnd(), i));
            }
        }

        return slots;
    }

    private static boolean isNextDefinedInterval(List<IdentifiableInterval> openDefined,
                                                 List<IIntegerInterval> openGenerated) {
        if (openDefined.isEmpty()) {
            return false;
        }

        if (openGenerated.isEmpty()) {
            return true;
        }

        // On equal starts the padding interval goes first, because the comparison is strict.
        return openDefined.get(0).getStart() < openGenerated.get(0).getStart();
    }

}
