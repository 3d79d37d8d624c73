package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

/**
 * Presence per time step: a work day of the weekly definition is a day of presence.
 */
@Immutable
public class TimeStepPresenceFunction
{
    private final WeeklyWorkDayDefinition weeklyWorkDays;
    private final float hoursPerDay;

    public TimeStepPresenceFunction(final WeeklyWorkDayDefinition weeklyWorkDays, final float hoursPerDay)
    {
        this.weeklyWorkDays = Preconditions.checkNotNull(weeklyWorkDays, "weekly work days must not be null");
        // Hours per day are not validated. Zero or negative values are kept as given.
        this.hoursPerDay = hoursPerDay;
    }

    public boolean isWorkTimeStep(final int timeStep)
    {
        return weeklyWorkDays.isWorkTimeStep(timeStep);
    }

    /**
     * The number of work days in the interval, both ends included.
     */
    public int getPresenceSum(final IIntegerInterval interval)
    {
        int sum = 0;
        // An interval whose start is after its end sums to 0. An interval such as 3..3 gives 1
        // only if step 3 is a work day.
        for (int timeStep = interval.getStart(); timeStep <= interval.getEnd(); timeStep++)
        {
            if (weeklyWorkDays.isWorkTimeStep(timeStep))
            {
                sum++;
            }
        }
        return sum;
    }

    public int getWorkDaysPerWeek()
    {
        return weeklyWorkDays.getWorkDaysPerWeek();
    }

    /**
     * True when no day of the week is a work day.
     */
    public boolean isAllDisabled()
    {
        // Callers that search forward for a work day rely on this case, because such a search
        // would never end.
        return getWorkDaysPerWeek() == 0;
    }

    public float getDefaultDailyHours()
    {
        return hoursPerDay;
    }

    @Override
    public String toString()
    {
        return "TimeStepPresenceFunction [workDaysPerWeek=" + getWorkDaysPerWeek() + ", hoursPerDay=" + hoursPerDay + "]";
    }
}
