/*
 * Implements both the environment's and the team bridge's availability interfaces with the same
 * three values, so one checked object serves either side. The constructor rejects bad input, so
 * every instance holds a valid period.
 */
package com.atlassian.rm.jpo.env.resources;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.google.common.base.Optional;

/**
 * An availability period; its start may not lie after its end, and its hours may not be negative.
 */
class DefaultResourceAvailability implements ResourceAvailability,
        com.atlassian.rm.jpo.bridges.teams.api.resources.availability.ResourceAvailability
{
    private final Optional<Long> startDate;
    private final Optional<Long> endDate;
    private final double weeklyHours;

    DefaultResourceAvailability(final Optional<Long> startDate, final Optional<Long> endDate, final double weeklyHours)
            throws DataValidationException
    {
        // Equal dates pass, and an open end on either side skips the check, while a start of 200
        // with an end of 100 throws.
        if (startDate.isPresent() && endDate.isPresent() && startDate.get() > endDate.get())
        {
            throw new DataValidationException(String.format("availability starts (%d) after it ends (%d)", startDate.get(), endDate.get()));
        }
        // Zero hours is allowed, for a period in which the person gives no time.
        if (weeklyHours < 0)
        {
            throw new DataValidationException(String.format("weekly hours must not be negative: %s", weeklyHours));
        }
        this.startDate = startDate;
        this.endDate = endDate;
        this.weeklyHours = weeklyHours;
    }

    @Override
    public Optional<Long> getStartDate()
    {
        return startDate;
    }

    @Override
    public Optional<Long> getEndDate()
    {
        return endDate;
    }

    @Override
    public double getWeeklyHours()
    {
        return weeklyHours;
    }
}
