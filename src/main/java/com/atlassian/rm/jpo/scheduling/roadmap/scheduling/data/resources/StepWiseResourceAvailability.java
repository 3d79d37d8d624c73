/*
 * Models a resource's availability per integer time step as a default value plus a bounded step
 * function of exceptions, where the default applies at any step the function does not contain. The
 * createInstance factories are the intended entry point: with no exceptions they return a constant
 * availability, or absent when the default is not positive. With exceptions they build a step
 * function spanning the exceptions and wrap it here. The query methods then read that function:
 * per-step values, interval sums, zero intervals as absences, and the first step after its upper
 * bound.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.util.LogUtil;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.atlassian.rm.jpo.scheduling.util.function.IBoundedStepFunction;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.atlassian.rm.jpo.scheduling.util.function.MutableBoundedStepFunction;
import com.atlassian.rm.jpo.scheduling.util.function.MutableBoundedStepFunctionTroveImpl;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;

public class StepWiseResourceAvailability implements IStepWiseResourceAvailability {

    private static final Log LOGGER = Log.with(StepWiseResourceAvailability.class);

    private final float defaultAvailability;

    /**
     * Covers only the range given by the exceptions; steps outside it are answered from
     * defaultAvailability.
     */
    private final IBoundedStepFunction irregularBoundedFunction;

    public StepWiseResourceAvailability(final float defaultAvailabilityValue,
                                        final IBoundedStepFunction availabilityFunction) {
        this.defaultAvailability = defaultAvailabilityValue;
        this.irregularBoundedFunction = availabilityFunction;
    }

    @Override
    public float getAvailability(final int timeStep) {
        // Steps the function does not contain, such as those past its upper bound, fall back to
        // the default.
        if (!irregularBoundedFunction.contains(timeStep)) {
            return defaultAvailability;
        } else {
            return irregularBoundedFunction.getAt(timeStep);
        }
    }

    @Override
    public float getAvailabilityInInterval(final IIntegerInterval interval) {
        float sum = 0f;
        // Both ends are inclusive, so an interval 3..5 sums steps 3, 4 and 5, each taken from the
        // exception function or the default. If start is greater than end, the loop does not run
        // and the sum is 0.
        for (int i = interval.getStart(); i <= interval.getEnd(); i++) {
            sum += getAvailability(i);
        }
        return sum;
    }

    @Override
    public List<IIntegerInterval> getAbsenceIntervals() {
        // Only zero intervals inside the exception function are reported; a zero default beyond
        // its bound adds no interval here.
        return irregularBoundedFunction.getZeroIntervals();
    }

    @Override
    public int getFirstRegularTimeStep() {
        // The step just after the upper specification bound, e.g. a bound of 9 gives 10.
        return irregularBoundedFunction.getUpperSpecificationBound() + 1;
    }

    @Override
    public boolean isPositiveEnding() {
        // Tells whether availability stays positive in the default region that follows the
        // exception function.
        return defaultAvailability > 0f;
    }

    @Override
    public String toString() {
        return "StepWiseResourceAvailability [defaultAvailability="
            + defaultAvailability
            + ", availabilityFunction="
            + irregularBoundedFunction
            + "]";
    }

    public static Optional<IStepWiseResourceAvailability> createInstance(final float defaultAvailabilityValue) {
        return StepWiseResourceAvailability.createInstance(Collections.<BoundAvailability>emptyList(),
                defaultAvailabilityValue);
    }

    public static Optional<IStepWiseResourceAvailability> createInstance(
            final List<BoundAvailability> prioritizedAvailabilities, final float defaultAvailability) {
        LogUtil.debug(LOGGER, "create instance with default availability %s and exceptions: %s", defaultAvailability,
                Joiner.on(",").join(prioritizedAvailabilities));
        // An empty exception list needs no step function, since every step has the default value.
        if (prioritizedAvailabilities.isEmpty()) {
            LogUtil.debug(LOGGER, "no special availabilities - create constant");
            // A default of zero or less with no exceptions would give no availability at any step,
            // so no instance is returned.
            if (defaultAvailability <= 0f) {
                LOGGER.debug("no valid availability function");
                return Optional.<IStepWiseResourceAvailability>absent();
            } else {
                IStepWiseResourceAvailability constantAvailability =
                        new ConstantStepWiseResourceAvailability(defaultAvailability);
                LogUtil.debug(LOGGER, "created constant availability function: %s", constantAvailability);
                return Optional.of(constantAvailability);
            }
        } else {
            LogUtil.debug(LOGGER, "create availability function with exceptions");
            // The function spans from the smallest start to the largest end over all exceptions
            // and is filled with the default, so gaps between exceptions keep the default value.
            // The hash sets serve only the min and max lookup.
            MutableBoundedStepFunction exceptionFunction = new MutableBoundedStepFunctionTroveImpl(
                    RmUtils.getMinStart(Sets.newHashSet(prioritizedAvailabilities)),
                    RmUtils.getMaxEnd(Sets.newHashSet(prioritizedAvailabilities)), defaultAvailability);
            // The list is reversed, so the first entry of the prioritized list is written last.
            for (final BoundAvailability boundAvailability : Lists.reverse(prioritizedAvailabilities)) {
                LogUtil.debug(LOGGER, "adapt availability function with exception: %s", boundAvailability);
                exceptionFunction.setIn(boundAvailability.getStart(), boundAvailability.getEnd(),
                        boundAvailability.getAvailability());

            }
            IStepWiseResourceAvailability instance = new StepWiseResourceAvailability(defaultAvailability,
                    exceptionFunction);
            LogUtil.debug(LOGGER, "created instance: %s", instance);
            return Optional.of(instance);
        }
    }
}
