package com.alnono.roadmap.common.scheduling.common;

import com.alnono.roadmap.common.data.entities.plans.SchedulingPlan;

import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.Immutable;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * Time step 0 is the day (UTC) a plan starts on; every further day is one step.
 */
@Immutable
public class TimeTransformer implements ITimeTransformer
{
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private final long zeroInstant;

    public TimeTransformer(final long zeroInstant)
    {
        this.zeroInstant = zeroInstant;
    }

    @Override
    public long getInstant(final int timeStep)
    {
        // The int step is widened to long before multiplying, so large steps do not overflow int;
        // step 2 gives zeroInstant + 172800000.
        return zeroInstant + timeStep * DAY;
    }

    @Override
    public int getTimestep(final long instant)
    {
        // floorDiv rounds down, so one millisecond before zeroInstant gives step -1, not 0.
        return (int) Math.floorDiv(instant - zeroInstant, DAY);
    }

    /**
     * Starts on the plan's first day, or today when it has none.
     */
    public static TimeTransformer createFromPlan(final SchedulingPlan plan)
    {
        final Long startDate = plan.getPlanConfiguration().getStartDate();
        // Without a start date, step 0 is the current UTC day, so the result depends on when it
        // runs.
        final LocalDate day = startDate == null ? new LocalDate(DateTimeZone.UTC) : new LocalDate(startDate, DateTimeZone.UTC);
        return new TimeTransformer(day.toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis());
    }
}
