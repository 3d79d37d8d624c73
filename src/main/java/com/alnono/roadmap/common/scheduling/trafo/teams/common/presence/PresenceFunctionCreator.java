/*
 * Builds a bounded boolean function that is true on the steps where a resource with only bounded
 * presence intervals is present. The bounds run from the earliest presence start to the latest
 * presence end. Presences are set true first and the filtered absences are then set false, so an
 * absence wins over any presence it overlaps.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.common.presence;

import com.alnono.roadmap.common.data.entities.people.SchedulingInterval;
import com.alnono.roadmap.common.scheduling.common.ITimeTransformer;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.IntervalUtils;
import com.atlassian.rm.jpo.scheduling.util.function.BoundDiscreteBooleanFunction;
import com.atlassian.rm.jpo.scheduling.util.function.MutableBoundBooleanFunction;
import com.atlassian.rm.jpo.scheduling.util.function.MutableBoundDiscreteBooleanFunction;

import java.util.List;

class PresenceFunctionCreator {
    private final ITimeTransformer timeTransformer;

    public PresenceFunctionCreator(ITimeTransformer timeTransformer) {
        this.timeTransformer = timeTransformer;
    }

    BoundDiscreteBooleanFunction createPresenceFunction(List<? extends SchedulingInterval> boundedPresenceIntervals,
                                                        List<? extends SchedulingInterval> absenceIntervals) {
        // Absences are filtered against the instant of step 0 here, while the presence list is
        // used exactly as given.
        List<? extends SchedulingInterval> filteredAbsenceIntervals = IntervalUtils.filterValidTimelyIntervals(absenceIntervals, timeTransformer.getInstant(0));
        int start = IntervalUtils.getNullSafeEarliestStartTimeStep(boundedPresenceIntervals, timeTransformer);
        int end = getNullSafeLatestEndTimeStep(boundedPresenceIntervals);
        MutableBoundDiscreteBooleanFunction function = MutableBoundBooleanFunction.create(start, end, false);
        for (SchedulingInterval presenceInterval : boundedPresenceIntervals) {
            int presenceStart = IntervalUtils.getNullSafeStartTime(presenceInterval, timeTransformer);
            int presenceEnd = getEndTimeStep(presenceInterval);
            function.setIn(presenceStart, presenceEnd, true);
        }
        for (SchedulingInterval absence : filteredAbsenceIntervals) {
            int absenceStart = IntervalUtils.getNullSafeStartTime(absence, timeTransformer);
            int absenceEnd = timeTransformer.getTimestep(absence.getEndDate());
            function.setIn(absenceStart, absenceEnd, false);
        }
        return function;
    }

    private int getNullSafeLatestEndTimeStep(List<? extends SchedulingInterval> presenceIntervals) {
        // Seeded with 0, so the upper bound is never below 0.
        int latest = 0;
        for (SchedulingInterval presence : presenceIntervals) {
            int timeStep = getEndTimeStep(presence);
            latest = Math.max(latest, timeStep);
        }
        return latest;
    }

    /**
     * The end date is read into a primitive long, so this expects bounded intervals that carry an
     * end date.
     */
    private int getEndTimeStep(SchedulingInterval presenceInterval) {
        long endDate = presenceInterval.getEndDate();
        return timeTransformer.getTimestep(endDate);
    }
}
