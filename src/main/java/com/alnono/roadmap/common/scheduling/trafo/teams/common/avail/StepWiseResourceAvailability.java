/*
 * Gives a resource's availability per time step. Inside its bounds it reads an irregular bounded
 * step function; outside them it falls back to a default. createInstance builds it from
 * prioritized BoundAvailability pieces. With no pieces it returns a constant function or absent.
 * Otherwise it fills the span from the earliest start to the latest end with the default and
 * writes the pieces in reverse list order, so earlier entries overwrite later ones where they
 * overlap.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.common.avail;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.alnono.util.RmUtils;
import com.alnono.util.function.IBoundedStepFunction;
import com.alnono.util.function.IIntegerInterval;
import com.alnono.util.function.MutableBoundedStepFunction;
import com.alnono.util.function.MutableBoundedStepFunctionTroveImpl;

import java.util.List;

/**
 * An availability of a certain resource. Consists of a general availability (could be 0), complex f(t)
 */
class StepWiseResourceAvailability implements IStepWiseResourceAvailability {

    private static final Log LOGGER = Log.with(StepWiseResourceAvailability.class);


    /**
     * availability outside the bounds of the irregular function
     */
    private final float defaultAvailability;

    /**
     * irregular availability, stored as a bounded step function.
     */
    private final IBoundedStepFunction unregularBoundedFunction;

    StepWiseResourceAvailability(float defaultAvailability, IBoundedStepFunction unregularBoundedFunction) {
        this.defaultAvailability = defaultAvailability;
        this.unregularBoundedFunction = unregularBoundedFunction;
    }

    @Override
    public float getAvailability(int timeStep) {
        // Steps before the earliest start and after the latest end both get the default.
        if (!unregularBoundedFunction.contains(timeStep)) {
            return defaultAvailability;
        }
        return unregularBoundedFunction.getAt(timeStep);
    }

    @Override
    public float getAvailabilityInInterval(IIntegerInterval interval) {
        float sum = 0;
        // Both bounds are inclusive; the result is the sum of the per-step values.
        for (int i = interval.getStart(); i <= interval.getEnd(); i++) {
            sum += getAvailability(i);
        }
        return sum;
    }

    @Override
    public int getFirstRegularTimeStep() {
        // The first step after the irregular function's upper bound, from which only the default
        // applies.
        return unregularBoundedFunction.getUpperSpecificationBound() + 1;
    }

    @Override
    public boolean isPositiveEnding() {
        return defaultAvailability > 0;
    }

    @Override
    public String toString() {
        return "StepWiseResourceAvailability [" +
                "defaultAvailability=" + defaultAvailability +
                ", availabilityFunction=" + unregularBoundedFunction +
                "]";
    }

    static Optional<IStepWiseResourceAvailability> createInstance(List<BoundAvailability> priorizedAvailabilities, float defaultAvailability) {
        LOGGER.debug("create instance with default availability %s and exceptions: %s", defaultAvailability, Joiner.on(",").join(priorizedAvailabilities));
        if (priorizedAvailabilities.isEmpty()) {
            // With no pieces and a default of zero or less, the resource is never available, so
            // absent is returned.
            if (defaultAvailability <= 0.0f) {
                LOGGER.debug("no valid availability function");
                return Optional.absent();
            }
            IStepWiseResourceAvailability constantAvailability = new ConstantStepWiseResourceAvailability(defaultAvailability);
            LOGGER.debug("created constant availability function: %s", constantAvailability);
            return Optional.of(constantAvailability);
        }

        // Collecting into sets removes duplicates but leaves the minimum start and the maximum end
        // unchanged.
        int earliestStart = RmUtils.getMinStart(Sets.newHashSet(priorizedAvailabilities));
        int latestEnd = RmUtils.getMaxEnd(Sets.newHashSet(priorizedAvailabilities));

        // Gaps between pieces inside the span keep the default value.
        MutableBoundedStepFunction exceptionFunction = new MutableBoundedStepFunctionTroveImpl(earliestStart, latestEnd, defaultAvailability);

        // Example: with [A: steps 0..9 at 2, B: steps 5..14 at 4], B is written first and A
        // second, so steps 0..9 get 2 and steps 10..14 get 4.
        for (BoundAvailability boundAvailability : Lists.reverse(priorizedAvailabilities)) {
            exceptionFunction.setIn(boundAvailability.getStart(), boundAvailability.getEnd(), boundAvailability.getDailyAvailability());
        }

        IStepWiseResourceAvailability instance = new StepWiseResourceAvailability(defaultAvailability, exceptionFunction);
        LOGGER.debug("created instance: %s", instance);
        return Optional.of(instance);
    }
}
