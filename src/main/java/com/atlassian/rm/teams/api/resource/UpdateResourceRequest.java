/*
 * Immutable carrier of a resource update: the resource's id plus an optional new value for weekly
 * hours, join date, leave date and availabilities. Every value is set once in the constructor and
 * only read afterwards.
 */
package com.atlassian.rm.teams.api.resource;

import com.atlassian.rm.teams.api.resource.availability.ResourceAvailability;
import com.google.common.base.Optional;

import java.util.List;

/**
 * New values for a resource; absent values are left as they are, present availabilities replace the resource's.
 */
public class UpdateResourceRequest
{
    private final long id;
    private final Optional<Double> weeklyHours;
    private final Optional<Long> joinDate;
    private final Optional<Long> leaveDate;
    /**
     * A present empty list replaces the availabilities with none. An absent list keeps them.
     */
    private final Optional<List<ResourceAvailability>> availabilities;

    public UpdateResourceRequest(final long id, final Optional<Double> weeklyHours, final Optional<Long> joinDate, final Optional<Long> leaveDate,
                                 final Optional<List<ResourceAvailability>> availabilities)
    {
        this.id = id;
        this.weeklyHours = weeklyHours;
        this.joinDate = joinDate;
        this.leaveDate = leaveDate;
        this.availabilities = availabilities;
    }

    public long getId()
    {
        return id;
    }

    public Optional<Double> getWeeklyHours()
    {
        return weeklyHours;
    }

    public Optional<Long> getJoinDate()
    {
        return joinDate;
    }

    public Optional<Long> getLeaveDate()
    {
        return leaveDate;
    }

    public Optional<List<ResourceAvailability>> getAvailabilities()
    {
        return availabilities;
    }
}
