/*
 * Maps each time step to a weekday by offsetting from the weekday of the zero day, then checks
 * that weekday against a fixed set of work weekdays.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.WeeklyWorkDayDefinition;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

import org.joda.time.DateTime;

/**
 * The days of the week that are work days (1 Monday to 7 Sunday), counted from the day of time step 0.
 */
@Immutable
class WeeklyWorkDayFunctionJodaImpl implements WeeklyWorkDayDefinition
{
    private final int zeroDayOfWeek;
    private final Set<Integer> workDays;

    WeeklyWorkDayFunctionJodaImpl(final DateTime zeroDay, final Set<Integer> workDays)
    {
        this.zeroDayOfWeek = zeroDay.getDayOfWeek();
        this.workDays = ImmutableSet.copyOf(workDays);
    }

    @Override
    public boolean isWorkTimeStep(final int timeStep)
    {
        // Shifts the weekday to 0..6, adds the step, wraps with floorMod so that negative steps
        // also land in range, then shifts back to 1..7. Example: with a Friday zero day (5) and
        // step 3, floorMod(7, 7) + 1 = 1, which is Monday.
        return workDays.contains(Math.floorMod(zeroDayOfWeek - 1 + timeStep, 7) + 1);
    }

    @Override
    public int getWorkDaysPerWeek()
    {
        // Counts distinct weekdays, because copyOf drops duplicates.
        return workDays.size();
    }
}
