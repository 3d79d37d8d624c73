package com.atlassian.rm.jpo.bridges.teams.api.resources;

import com.atlassian.rm.jpo.bridges.teams.api.resources.availability.ResourceAvailability;
import com.google.common.base.Optional;

import java.util.List;

/**
 * New values for a resource; absent values are left as they are.
 */
public interface UpdateResourceRequest
{
    long getId();

    Optional<Double> getWeeklyHours();

    Optional<Long> getJoinDate();

    Optional<Long> getLeaveDate();

    /**
     * Absent leaves the availabilities as they are. A present list, even an empty one, is a
     * different value from absent.
     */
    Optional<List<ResourceAvailability>> getAvailabilities();
}
