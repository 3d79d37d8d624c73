package com.atlassian.rm.jpo.bridges.teams.api.resources;

import com.atlassian.rm.jpo.bridges.teams.api.resources.availability.ResourceAvailability;
import com.google.common.base.Optional;

import java.util.List;

/**
 * A person's membership in a team; dates in UTC milliseconds.
 */
public interface Resource
{
    long getId();

    long getTeamId();

    long getPersonId();

    /**
     * Set weekly hours are a single figure; the availabilities give hours per period.
     */
    Optional<Double> getWeeklyHours();

    Optional<Long> getJoinDate();

    Optional<Long> getLeaveDate();

    List<ResourceAvailability> getAvailabilities();
}
