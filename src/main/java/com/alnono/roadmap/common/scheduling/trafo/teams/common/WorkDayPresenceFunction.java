/*
 * Treats a time step as a work day only when the weekly weekday pattern and the plan's
 * non-working-day check both allow it. It also derives default daily and weekly hours from the
 * plan's hours per day. createForPlan anchors both checks at the instant of time step 0 in UTC, so
 * step numbers follow the given ITimeTransformer. The class also serves as an unbounded Boolean
 * step function.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.common;

import com.alnono.roadmap.common.data.entities.plans.SchedulingPlan;
import com.alnono.roadmap.common.scheduling.common.ITimeTransformer;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.TimeStepPresenceFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.WeeklyWorkDayDefinition;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.atlassian.rm.jpo.scheduling.util.function.IUnboundedStepFunction;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * defines which full days of a certain time interval are defined as working days.
 */
public class WorkDayPresenceFunction extends TimeStepPresenceFunction implements IUnboundedStepFunction<Boolean> {

    private final WeeklyWorkDayDefinition weeklyWorkDayFunction;

    private final IsWorkTimeStep isWorkingDayFunction;

    /**
     * The plan's double value narrowed to float; the same value is also handed to the superclass.
     */
    private float hoursPerDay;

    private WorkDayPresenceFunction(WeeklyWorkDayDefinition weeklyWorkDayFunctionJoda, IsWorkTimeStep isWorkingDayFunction, double hoursPerDay) {
        super(weeklyWorkDayFunctionJoda, (float) hoursPerDay);
        this.weeklyWorkDayFunction = weeklyWorkDayFunctionJoda;
        this.isWorkingDayFunction = isWorkingDayFunction;
        this.hoursPerDay = (float) hoursPerDay;
    }

    @Override
    public int getLowerSpecificationBound() {
        // The function is defined for every int step, including steps before 0.
        return Integer.MIN_VALUE;
    }

    @Override
    public Boolean getAt(int timeStep) {
        // Both checks must hold; for example, a configured weekday that is listed as a non-working
        // day yields false.
        return weeklyWorkDayFunction.isWorkTimeStep(timeStep) && isWorkingDayFunction.isWorkTimeStep(timeStep);
    }

    public boolean isWorkTimeStep(int i) {
        return getAt(i);
    }

    public int getPresenceSum(IIntegerInterval interval) {
        int sum = 0;
        // Both bounds are inclusive, so the interval [3, 5] tests steps 3, 4 and 5.
        for (int i = interval.getStart(); i <= interval.getEnd(); i++) {
            if (getAt(i)) {
                sum++;
            }
        }
        return sum;
    }

    public int getWeeklyWorkDays() {
        return weeklyWorkDayFunction.getWorkDaysPerWeek();
    }

    public boolean isAllDisabled() {
        // True when the weekly definition counts zero work days.
        return getWeeklyWorkDays() == 0;
    }

    public float getDefaultWeeklyHours() {
        // Example: 5 work days at 8 hours per day give 40 weekly hours.
        return getWeeklyWorkDays() * hoursPerDay;
    }

    public float getDefaultDailyHours() {
        return hoursPerDay;
    }

    public static WorkDayPresenceFunction createForPlan(ITimeTransformer timeTransformer, SchedulingPlan plan) {
        return new WorkDayPresenceFunction(new WeeklyWorkDayFunctionJodaImpl(
                new DateTime(timeTransformer.getInstant(0), DateTimeZone.UTC),
                plan.getPlanConfiguration().getWeekdayConfiguration()),
                IsWorkingDayFunction.createInstance(timeTransformer, plan.getNonWorkingDays()),
                plan.getPlanConfiguration().getHoursPerDay());
    }

}
