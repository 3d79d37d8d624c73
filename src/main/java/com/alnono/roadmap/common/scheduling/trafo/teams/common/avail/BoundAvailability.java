/*
 * Holds a resource's availability per work day over a closed interval of time steps, and builds
 * one from a stored SchedulingAvailability. create turns the weekly value into a daily one by
 * dividing it by the work days per week. It clips the end at an optional upper bound. It returns
 * absent when the value is negative, the start lies after the bound, or the interval is empty.
 * Interval queries go to the wrapped interval rather than to superclass state.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.common.avail;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.alnono.roadmap.common.data.entities.people.SchedulingAvailability;
import com.alnono.roadmap.common.scheduling.common.ITimeTransformer;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.IntervalUtils;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.TimeStepPresenceFunction;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.atlassian.rm.jpo.scheduling.util.function.IntegerInterval;

import javax.annotation.Nullable;

class BoundAvailability extends com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.BoundAvailability {

    private static final Log LOGGER = Log.with(BoundAvailability.class);

    /**
     * The interval that the start, end, length, contains and overlap queries read from.
     */
    private final IIntegerInterval interval;

    /**
     * availability per work day within the interval
     */
    private final float dailyAvailability;

    public BoundAvailability(int start, int end, float availability) {
        this(new IntegerInterval(start, end), availability);
    }

    BoundAvailability(IIntegerInterval interval, float dailyAvailability) {
        // Java requires the super call first, so a null interval fails here with a
        // NullPointerException before checkNotNull runs.
        super(interval.getStart(), interval.getEnd(), dailyAvailability);
        Preconditions.checkNotNull(interval);
        // The interval length must be positive and the availability non-negative; otherwise
        // IllegalArgumentException is thrown.
        Preconditions.checkArgument(interval.getLength() > 0);
        Preconditions.checkArgument(dailyAvailability >= 0.0);
        this.interval = interval;
        this.dailyAvailability = dailyAvailability;
    }

    public float getDailyAvailability() {
        return dailyAvailability;
    }

    @Override
    public int getStart() {
        return interval.getStart();
    }

    @Override
    public int getEnd() {
        return interval.getEnd();
    }

    @Override
    public int getLength() {
        return interval.getLength();
    }

    @Override
    public boolean contains(int value) {
        return interval.contains(value);
    }

    @Override
    public Optional<IIntegerInterval> getOverlappingInterval(IIntegerInterval interval) {
        return this.interval.getOverlappingInterval(interval);
    }

    static Optional<BoundAvailability> create(SchedulingAvailability availability,
                                                     ITimeTransformer timeTransformer,
                                                     TimeStepPresenceFunction workDayPresenceFunction,
                                                     @Nullable Integer upperBound) {
        Preconditions.checkNotNull(availability, "availability definition must not be null");
        // The interval must be closed on the right, either by its own end date or by the caller's
        // bound; if neither is present, IllegalArgumentException is thrown.
        Preconditions.checkArgument(upperBound != null || availability.getEndDate() != null);
        LOGGER.debug("create bound availability for: %s", availability);
        Double weeklyAvailability = availability.getAvailability();
        // A missing value counts as zero, so it still produces a zero-availability interval rather
        // than none.
        if (weeklyAvailability == null) {
            weeklyAvailability = 0d;
        }
        // Only negative values are dropped; zero passes through.
        if (weeklyAvailability < 0) {
            // there is nothing to create here
            LOGGER.debug("no valid availability");
            return Optional.absent();
        }
        int startTimeStep = IntervalUtils.getNullSafeStartTime(availability, timeTransformer);
        // Example: a bound of 10 with a start at step 12 gives absent, while a start at step 10
        // continues.
        if (upperBound != null && upperBound < startTimeStep) {
            LOGGER.debug("cut by upper bound");
            return Optional.absent();
        }

        IntegerInterval integerInterval = createIntegerInterval(availability, timeTransformer, upperBound);

        if (integerInterval.getLength() == 0) {
            LOGGER.debug("empty interval");
            // short cut
            return Optional.absent();
        }

        // transform full week availability to daily availability
        float dailyAvailability = weeklyAvailability.floatValue() / workDayPresenceFunction.getWorkDaysPerWeek();

        BoundAvailability instance = new BoundAvailability(integerInterval, dailyAvailability);
        LOGGER.debug("created instance: %s", instance);
        return Optional.of(instance);
    }



    private static IntegerInterval createIntegerInterval(SchedulingAvailability availability,
                                                          ITimeTransformer timeTransformer,
                                                          @Nullable Integer upperBound) {
        int lower = IntervalUtils.getNullSafeStartTime(availability, timeTransformer);
        int upper = getUpperBound(availability, timeTransformer, upperBound);
        return new IntegerInterval(lower, upper);
    }

    private static int getUpperBound(SchedulingAvailability availability,
                                     ITimeTransformer timeTransformer,
                                     @Nullable Integer upperBound) {
        Long endDate = availability.getEndDate();
        if (endDate == null) {
            // Reached only from create, whose precondition ensures upperBound is non-null whenever
            // the end date is null; otherwise unboxing would throw.
            return upperBound;
        }
        int endTimeStep = timeTransformer.getTimestep(endDate);
        if (upperBound == null) {
            return endTimeStep;
        }
        // The earlier of the two ends wins; for example, a bound of 30 and an end date at step 25
        // give 25.
        return Math.min(upperBound, endTimeStep);
    }

}
