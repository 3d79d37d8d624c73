/*
 * Value object for a member's full description: optional weekly hours, optional join and leave
 * dates as long values, and the list of availability periods.
 */
package com.atlassian.rm.teams.core.resource.data;

import com.atlassian.rm.teams.api.resource.FullResourceDescription;
import com.atlassian.rm.teams.api.resource.availability.ResourceAvailability;
import com.google.common.base.Optional;

import java.util.List;

public class DefaultFullResourceDescription implements FullResourceDescription
{
    private final Optional<Double> weeklyHours;
    private final Optional<Long> joinDate;
    private final Optional<Long> leaveDate;
    private final List<ResourceAvailability> availabilities;

    /**
     * Nothing is validated or copied. Absent Optionals mean a value is unset, and the list
     * reference is kept as passed, so later changes to that list show through getAvailabilities.
     */
    public DefaultFullResourceDescription(final Optional<Double> weeklyHours, final Optional<Long> joinDate, final Optional<Long> leaveDate,
                                          final List<ResourceAvailability> availabilities)
    {
        this.weeklyHours = weeklyHours;
        this.joinDate = joinDate;
        this.leaveDate = leaveDate;
        this.availabilities = availabilities;
    }

    @Override
    public Optional<Double> getWeeklyHours()
    {
        return weeklyHours;
    }

    @Override
    public Optional<Long> getJoinDate()
    {
        return joinDate;
    }

    @Override
    public Optional<Long> getLeaveDate()
    {
        return leaveDate;
    }

    @Override
    public List<ResourceAvailability> getAvailabilities()
    {
        return availabilities;
    }
}
