/*
 * Value object for one availability period, checked in the constructor. Either date may be absent,
 * which leaves that end of the period open, and a start equal to the end is allowed.
 */
package com.atlassian.rm.teams.core.resource.availability;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.teams.api.resource.availability.ResourceAvailability;
import com.google.common.base.Optional;

/**
 * An availability; it may not start after it ends, and its hours may not be negative.
 */
public class DefaultResourceAvailability implements ResourceAvailability
{
    private final Optional<Long> id;
    private final Optional<Long> startDate;
    private final Optional<Long> endDate;
    private final double weeklyHours;

    public DefaultResourceAvailability(final Optional<Long> id, final Optional<Long> startDate, final Optional<Long> endDate,
                                       final double weeklyHours) throws DataValidationException
    {
        // Dates are compared as longs: start 10 with end 5 throws, while start 5 with no end
        // passes. Rows read back from the table also pass through this check, so a read can throw
        // as well.
        if (startDate.isPresent() && endDate.isPresent() && startDate.get() > endDate.get())
        {
            throw new DataValidationException(String.format("availability starts (%d) after it ends (%d)", startDate.get(), endDate.get()));
        }
        // Zero hours pass and -1 fails. The hours are a double, so fractions such as 7.5 are kept.
        if (weeklyHours < 0)
        {
            throw new DataValidationException(String.format("weekly hours must not be negative: %s", weeklyHours));
        }
        this.id = id;
        this.startDate = startDate;
        this.endDate = endDate;
        this.weeklyHours = weeklyHours;
    }

    @Override
    public Optional<Long> getId()
    {
        return id;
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
