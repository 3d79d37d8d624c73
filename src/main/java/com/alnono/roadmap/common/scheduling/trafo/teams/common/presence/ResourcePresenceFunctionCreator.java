/*
 * Chooses how a resource's availability over time steps is represented and builds it from the
 * resource's presence and absence intervals. The public constructor wires an
 * AbsenceFunctionCreator and a PresenceFunctionCreator to the same time transformer and records
 * the instant of step 0 for filtering. A resource with an open-ended presence or no presence
 * intervals is present by default and gets an absence function. Otherwise it is absent by default
 * and gets a presence function. Either function is combined with the work-day presence function.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.common.presence;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.alnono.roadmap.common.data.entities.people.SchedulingInterval;
import com.alnono.roadmap.common.scheduling.common.ITimeTransformer;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.IntervalUtils;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.TimeStepPresenceFunction;
import com.atlassian.rm.jpo.scheduling.util.function.BoundDiscreteBooleanFunction;

import java.util.List;

import javax.annotation.concurrent.Immutable;

@Immutable
public class ResourcePresenceFunctionCreator {

    private static final Log LOGGER = Log.with(ResourcePresenceFunctionCreator.class);

    private final TimeStepPresenceFunction workDayPresenceFunction;
    private final AbsenceFunctionCreator absenceFunctionCreator;
    private final PresenceFunctionCreator presenceFunctionCreator;
    private final long zeroInstant;

    /**
     * Lets the two creators be supplied directly; zeroInstant is the instant used when filtering
     * presence intervals.
     */
    ResourcePresenceFunctionCreator(TimeStepPresenceFunction workDayPresenceFunction,
                                    AbsenceFunctionCreator absenceFunctionCreator,
                                    PresenceFunctionCreator presenceFunctionCreator, long zeroInstant) {
        this.workDayPresenceFunction = workDayPresenceFunction;
        this.absenceFunctionCreator = absenceFunctionCreator;
        this.presenceFunctionCreator = presenceFunctionCreator;
        this.zeroInstant = zeroInstant;
    }

    public ResourcePresenceFunctionCreator(ITimeTransformer timeTransformer, TimeStepPresenceFunction workDayPresenceFunction) {
        this(workDayPresenceFunction, new AbsenceFunctionCreator(timeTransformer), new PresenceFunctionCreator(timeTransformer), timeTransformer.getInstant(0));
    }

    /**
     * Returns absent when no work day is enabled, or when presence intervals were given but none
     * survived filtering.
     */
    public Optional<IStepWiseResourcePresence> createResourcePresenceFunction(List<? extends SchedulingInterval> presenceIntervals,
                                                                              List<? extends SchedulingInterval> absenceIntervals) {
        LOGGER.debug("create present function");

        if (workDayPresenceFunction.isAllDisabled()) {
            return Optional.absent();
        }

        List<? extends SchedulingInterval> filteredPresenceIntervals = IntervalUtils.filterValidTimelyIntervals(presenceIntervals, zeroInstant);
        // An empty input list differs from one that filtered down to empty: the first means
        // present by default, the second means there is no usable presence at all.
        if (!presenceIntervals.isEmpty() && filteredPresenceIntervals.isEmpty()) {
            LOGGER.debug("no valid presence intervals");
            return Optional.absent();
        }
        Optional<? extends SchedulingInterval> maxOpenPresenceFunction = IntervalUtils.getMaxOpenInterval(filteredPresenceIntervals);
        if (isDefaultPresent(filteredPresenceIntervals, maxOpenPresenceFunction)) {
            // The absence function may be null when there is no open presence and no valid
            // absence.
            BoundDiscreteBooleanFunction absenceFunction = absenceFunctionCreator.createAbsenceFunction(absenceIntervals, filteredPresenceIntervals, maxOpenPresenceFunction);
            DefaultAvailableResourcePresenceFunction availableFunction =
                    new DefaultAvailableResourcePresenceFunction(workDayPresenceFunction, absenceFunction);
            LOGGER.debug("created default present function: %s", availableFunction);
            return Optional.of(availableFunction);
        }
        // Receives the unfiltered absence intervals, because PresenceFunctionCreator filters them
        // itself.
        BoundDiscreteBooleanFunction presenceFunction = presenceFunctionCreator.createPresenceFunction(filteredPresenceIntervals, absenceIntervals);
        if (presenceFunction == null) {
            return Optional.absent();
        }
        DefaultUnavailableResourcePresenceFunction availableFunction =
                new DefaultUnavailableResourcePresenceFunction(workDayPresenceFunction, presenceFunction);
        LOGGER.debug("created default not present function: %s", availableFunction);

        return Optional.of(availableFunction);
    }

    // a resource is present by default when it has an open-ended presence or no presence intervals at all
    private boolean isDefaultPresent(List<? extends SchedulingInterval> filteredPresenceIntervals,
                                     Optional<? extends SchedulingInterval> maxOpenPresenceFunction) {
        return maxOpenPresenceFunction.isPresent() || filteredPresenceIntervals.isEmpty();
    }

}
