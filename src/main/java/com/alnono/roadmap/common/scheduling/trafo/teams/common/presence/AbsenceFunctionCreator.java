/*
 * Builds a bounded boolean function over time steps that is true where a resource counts as
 * absent. createAbsenceFunction first filters the absence intervals against the instant of step 0,
 * then takes one of two paths. With an open-ended presence, the function starts fully absent,
 * presence intervals clear it, and absences are set again on top. Without one, the function spans
 * only the absences and is false everywhere else. Private helpers turn millisecond dates into
 * steps through the shared time transformer and clamp dates before step 0 to step 0.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.common.presence;

import com.google.common.base.Optional;
import com.alnono.roadmap.common.data.entities.people.SchedulingInterval;
import com.alnono.roadmap.common.scheduling.common.ITimeTransformer;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.IntervalUtils;
import com.atlassian.rm.jpo.scheduling.util.function.BoundDiscreteBooleanFunction;
import com.atlassian.rm.jpo.scheduling.util.function.MutableBoundBooleanFunction;
import com.atlassian.rm.jpo.scheduling.util.function.MutableBoundDiscreteBooleanFunction;

import java.util.List;

class AbsenceFunctionCreator {

    private final ITimeTransformer timeTransformer;

    public AbsenceFunctionCreator(ITimeTransformer timeTransformer) {
        this.timeTransformer = timeTransformer;
    }

    /**
     * Returns null when there is no open presence and no absence survives filtering, so callers
     * must handle a null function.
     */
    BoundDiscreteBooleanFunction createAbsenceFunction(List<? extends SchedulingInterval> absences,
                                                       List<? extends SchedulingInterval> filteredPresences, Optional<? extends SchedulingInterval> maxOpenPresenceFunction) {
        List<? extends SchedulingInterval> filteredAbsenceIntervals = IntervalUtils.filterValidTimelyIntervals(absences, timeTransformer.getInstant(0));
        if (maxOpenPresenceFunction.isPresent()) {
            return createAbsenceWithOpenPresence(filteredAbsenceIntervals, filteredPresences, maxOpenPresenceFunction.get());
        }  else if (filteredAbsenceIntervals.isEmpty()) {
            return null;
        }

        // The list is not empty here, so the earliest start is a real step rather than the
        // Integer.MAX_VALUE seed.
        int functionStart = getNullSafeEarliestStartTimeStepNotEmptyAbsences(filteredAbsenceIntervals);
        int functionEnd = getNullSafeLatestEndTimeStepNotEmptyAbsences(filteredAbsenceIntervals);
        // Steps inside the bounds default to not absent, and only the absence ranges below are
        // marked true. For absences at steps 3..5 and 8..9 the bounds are 3 and 9, and steps 6..7
        // stay false.
        MutableBoundDiscreteBooleanFunction function = MutableBoundBooleanFunction.create(functionStart, functionEnd, false);
        for (SchedulingInterval absenceInterval : filteredAbsenceIntervals) {
            int absenceStart = getSafeStartTimeStep(absenceInterval);
            int absenceEnd = getSafeEndTimeStep(absenceInterval);
            function.setIn(absenceStart, absenceEnd, true);
        }
        return function;
    }

    private MutableBoundDiscreteBooleanFunction createAbsenceWithOpenPresence(List<? extends SchedulingInterval> filteredAbsenceIntervals,
                                                                              List<? extends SchedulingInterval> filteredPresences,
                                                                              SchedulingInterval unboundedPresence) {
        // The end covers the latest absence and every step before the open presence begins.
        int functionEnd = getNullSafeLatestEndTimeStep(filteredAbsenceIntervals, unboundedPresence);
        // For an open presence starting at step 0 with no absences, the end is -1, so no step is
        // absent and null is returned.
        if (functionEnd < 0) {
            return null;
        }
        // Starting from all true means any step that no presence covers counts as absent.
        MutableBoundDiscreteBooleanFunction function = MutableBoundBooleanFunction.create(0, functionEnd, true);
        for (SchedulingInterval presence : filteredPresences) {
            int presenceStart = IntervalUtils.getNullSafeStartTime(presence, timeTransformer);
            int presenceEnd = getNullSafeEnd(presence, functionEnd);
            function.setIn(presenceStart, presenceEnd, false);
        }
        // Absences are applied after presences so they override any presence that overlaps them.
        for (SchedulingInterval absenceInterval : filteredAbsenceIntervals) {
            int absenceStart = getSafeStartTimeStep(absenceInterval);
            int absenceEnd = getSafeEndTimeStep(absenceInterval);
            function.setIn(absenceStart, absenceEnd, true);
        }
        return function;
    }

    /**
     * A null end means the presence is open-ended. Ends are capped at functionEnd so setIn stays
     * within the function's bounds.
     */
    private int getNullSafeEnd(SchedulingInterval presence, int functionEnd) {
        Long endDate = presence.getEndDate();
        if (endDate == null) {
            return functionEnd;
        } else {
            int endDateTimeStep = timeTransformer.getTimestep(endDate);
            return Math.min(endDateTimeStep, functionEnd);
        }
    }

    /**
     * Dates earlier than the instant of step 0 map to step 0 instead of to a step before the
     * timeline.
     */
    private int getSafeStartTimeStep(SchedulingInterval interval) {
        long startMs = interval.getStartDate();
        if (timeTransformer.getInstant(0) > startMs) {
            return 0;
        }
        return timeTransformer.getTimestep(startMs);
    }

    private int getSafeEndTimeStep(SchedulingInterval interval) {
        long endMs = interval.getEndDate();
        if (timeTransformer.getInstant(0) > endMs) {
            return 0;
        }
        return timeTransformer.getTimestep(endMs);
    }

    /**
     * With no absences, the result is the step before the open presence starts; otherwise it is
     * the larger of that step and the latest absence end.
     */
    private int getNullSafeLatestEndTimeStep(List<? extends SchedulingInterval> absenceIntervals, SchedulingInterval maxOpenPresenceFunction) {
        if (absenceIntervals.isEmpty()) {
            return IntervalUtils.getNullSafeStartTime(maxOpenPresenceFunction, timeTransformer) - 1;
        }
        int latestEnd = -1;
        for (SchedulingInterval interval : absenceIntervals) {
            latestEnd = Math.max(latestEnd, getSafeEndTimeStep(interval));
        }
        latestEnd = Math.max(latestEnd, IntervalUtils.getNullSafeStartTime(maxOpenPresenceFunction, timeTransformer) - 1);
        return latestEnd;
    }

    /**
     * Seeded with -1 and only called with a list that is not empty.
     */
    private int getNullSafeLatestEndTimeStepNotEmptyAbsences(List<? extends SchedulingInterval> intervals) {
        int latestEnd = -1;
        for (SchedulingInterval interval : intervals) {
            latestEnd =  Math.max(latestEnd, getSafeEndTimeStep(interval));
        }
        return latestEnd;
    }

    private int getNullSafeEarliestStartTimeStepNotEmptyAbsences(List<? extends SchedulingInterval> intervals) {
        int earliestStart = Integer.MAX_VALUE;
        for (SchedulingInterval interval : intervals) {
            earliestStart = Math.min(earliestStart, getSafeStartTimeStep(interval));
        }
        return earliestStart;
    }
}
