/*
 * Builds a resource's step-wise availability from its global weekly availability and its dated
 * availability intervals. It keeps only the intervals that are relevant from the instant of time
 * step 0. It turns them into BoundAvailability pieces clipped at one shared bound where the
 * irregular part ends. It then passes them, with a daily default, to the library's
 * StepWiseResourceAvailability.createInstance. The first right-open interval has two roles: its
 * value becomes the default after the irregular part, and the resource's global value becomes a
 * filler piece from step 0 to the bound.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.common.avail;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.alnono.roadmap.common.data.entities.people.SchedulingAvailability;
import com.alnono.roadmap.common.data.entities.people.SchedulingResource;
import com.alnono.roadmap.common.scheduling.common.ITimeTransformer;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.IntervalUtils;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.TimeStepPresenceFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IStepWiseResourceAvailability;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.StepWiseResourceAvailability;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;

import java.util.List;

import javax.annotation.concurrent.Immutable;

/**
 * calculates a resource availability from given resource availability intervals and a general availability.
 * filters irrelevant intervals and finds the upper bound of the irregular availability
 */
@Immutable
public class ResourceAvailabilityCreator {

    private static final Log LOGGER = Log.with(ResourceAvailabilityCreator.class);

    private final ITimeTransformer timeTransformer;

    private final TimeStepPresenceFunction workDayPresenceFunction;

    public ResourceAvailabilityCreator(ITimeTransformer timeTransformer, TimeStepPresenceFunction workDayPresenceFunction) {
        this.timeTransformer = timeTransformer;
        this.workDayPresenceFunction = workDayPresenceFunction;
    }

    /**
     * create an availability function for a given resource
     * @param resource the resource with availability details
     * @return availability or absent if availability is 0 or less always
     */
    public Optional<IStepWiseResourceAvailability> createAvailability(SchedulingResource resource) {
        LOGGER.debug("create availability function");
        // With no work days configured, no availability can exist, so absent is returned before
        // any intervals are read.
        if (workDayPresenceFunction.isAllDisabled()) {
            // short cut
            return Optional.absent();
        }
        // Computed before the right-open override so that transformToBoundAvailabilities still
        // fills the irregular span with the global value.
        float staticDailyAvailability = getStaticDailyAvailability(resource);

        List<? extends SchedulingAvailability> filteredAvailabilities = getRelevantIntervals(resource);
        List<com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.BoundAvailability> boundAvailabilities = transformToBoundAvailabilities(filteredAvailabilities, staticDailyAvailability);

        SchedulingAvailability firstRightOpenInterval = IntervalUtils.getFirstRightOpenInterval(filteredAvailabilities).orNull();
        if (firstRightOpenInterval != null) {
            // first right open interval overrides global availability; a missing value counts as zero, as in BoundAvailability
            staticDailyAvailability = MoreObjects.firstNonNull(firstRightOpenInterval.getAvailability(), 0d).floatValue() / workDayPresenceFunction.getWorkDaysPerWeek();
        }

        // An absent result from the library factory is passed on unchanged as absent.
        IStepWiseResourceAvailability availability = StepWiseResourceAvailability.createInstance(boundAvailabilities, staticDailyAvailability).orNull();
        if (availability == null) {
            return Optional.absent();
        }
        LOGGER.debug("created availability function: %s", availability);
        return Optional.of(availability);
    }


    private float getStaticDailyAvailability(SchedulingResource resource) {

        if (resource.getAvailability() == null) {
            // Without a global value, the plan's default daily hours are used directly, with no
            // division by work days.
            return workDayPresenceFunction.getDefaultDailyHours();
        }
        // Negative values are clamped to zero before division; for example, 40 over 5 work days
        // gives 8.
        return Math.max(0.0F, resource.getAvailability().floatValue()) / workDayPresenceFunction.getWorkDaysPerWeek();
    }

    private List<com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.BoundAvailability> transformToBoundAvailabilities(List<? extends SchedulingAvailability> filteredAvailabilities, float staticDailyAvailability) {
        List<com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.BoundAvailability> boundAvailabilities = Lists.newArrayList();
        // Without intervals there is no bound to compute, so only the default availability
        // remains.
        if (filteredAvailabilities.isEmpty()) {
            return boundAvailabilities;
        }
        // first find upper bound for transformer
        int irregularUpperBound = getUnregularFunctionUpperBound(filteredAvailabilities);

        // now transform each availability
        for (SchedulingAvailability availability : filteredAvailabilities) {
            // Each interval is clipped at the shared bound, and the list order of the input is
            // kept. Negative, cut-off or empty intervals are skipped.
            Optional<BoundAvailability> boundAvailability = BoundAvailability.create(availability, timeTransformer, workDayPresenceFunction, irregularUpperBound);
            if (boundAvailability.isPresent()) {
                boundAvailabilities.add(boundAvailability.get());
            }
        }

        SchedulingAvailability firstRightOpenInterval = IntervalUtils.getFirstRightOpenInterval(filteredAvailabilities).orNull();
        // Without a right-open interval the default is still the global value, so no filler is
        // needed. With one, the filler covers steps 0 to the bound with the global value and is
        // appended last.
        if (firstRightOpenInterval != null && irregularUpperBound >= 0) {
            BoundAvailability boundDefaultAvailability = new BoundAvailability(0, irregularUpperBound, staticDailyAvailability);
            boundAvailabilities.add(boundDefaultAvailability);
        }
        return boundAvailabilities;
    }

    private int getUnregularFunctionUpperBound(List<? extends SchedulingAvailability> filteredAvailabilities) {
        Optional<Integer> latestClosedIntervalEnd = IntervalUtils.getMaxClosedIntervalEnd(filteredAvailabilities, timeTransformer);
        Integer highestPrioOpenIntervalStart = IntervalUtils.getHighestPrioOpenIntervalStart(filteredAvailabilities, timeTransformer).orNull();

        if (highestPrioOpenIntervalStart != null) {
            // maximum is the step before the high prio open interval start or the closed interval end
            return RmUtils.getOptionalMax(highestPrioOpenIntervalStart - 1, latestClosedIntervalEnd);

        } else {
            // only closed intervals defined
            return latestClosedIntervalEnd.get();
        }

    }


    private List<? extends SchedulingAvailability> getRelevantIntervals(SchedulingResource resource) {
        List<? extends SchedulingAvailability> availabilityIntervals = resource.getAvailabilityIntervals();
        // Relevance is judged against the instant that time step 0 maps to.
        return IntervalUtils.filterValidTimelyIntervals(availabilityIntervals, timeTransformer.getInstant(0));
    }
}
