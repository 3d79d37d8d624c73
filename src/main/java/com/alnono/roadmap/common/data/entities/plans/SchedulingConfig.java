package com.alnono.roadmap.common.data.entities.plans;

import java.util.Set;

import javax.annotation.Nullable;

/**
 * The settings of a plan the scheduling uses: its first day (null: today), its work days of the week (1 Monday to
 * 7 Sunday), the hours of a work day, the unit of its estimates, the weeks of a sprint, the velocity of a team
 * without one, and how many resource combinations to try per team and stage.
 */
public class SchedulingConfig
{
    private final Long startDate;
    /**
     * Day numbers run from 1 (Monday) to 7 (Sunday). A plan working Monday to Friday holds {1, 2,
     * 3, 4, 5}.
     */
    private final Set<Integer> weekdayConfiguration;
    /**
     * With 8 hours a day, an estimate of 20 hours fills 2.5 work days.
     */
    private final double hoursPerDay;
    private final String planningUnit;
    /**
     * In weeks. It applies to any team whose own sprint length is null.
     */
    private final int globalSprintLength;
    /**
     * Used for a team whose velocity is null. Unlike the team's own velocity, it is not marked
     * nullable.
     */
    private final Double globalDefaultVelocity;
    private final int heuristicThreshold;

    public SchedulingConfig(@Nullable final Long startDate, final Set<Integer> weekdayConfiguration, final double hoursPerDay,
            final String planningUnit, final int globalSprintLength, final Double globalDefaultVelocity, final int heuristicThreshold)
    {
        this.startDate = startDate;
        this.weekdayConfiguration = weekdayConfiguration;
        this.hoursPerDay = hoursPerDay;
        this.planningUnit = planningUnit;
        this.globalSprintLength = globalSprintLength;
        this.globalDefaultVelocity = globalDefaultVelocity;
        this.heuristicThreshold = heuristicThreshold;
    }

    @Nullable
    public Long getStartDate()
    {
        return startDate;
    }

    public Set<Integer> getWeekdayConfiguration()
    {
        return weekdayConfiguration;
    }

    public double getHoursPerDay()
    {
        return hoursPerDay;
    }

    /**
     * PlanningUnit.unit() of the plan's unit.
     */
    public String getPlanningUnit()
    {
        return planningUnit;
    }

    public int getGlobalSprintLength()
    {
        return globalSprintLength;
    }

    public Double getGlobalDefaultVelocity()
    {
        return globalDefaultVelocity;
    }

    public int getHeuristicThreshold()
    {
        return heuristicThreshold;
    }
}
