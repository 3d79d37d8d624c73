/*
 * Declares the data for adding a person to a team: team and person ids, optional weekly hours,
 * join and leave dates, and availabilities.
 */
package com.atlassian.rm.jpo.env.resources;

import com.google.common.base.Optional;

import java.util.List;

public interface EnvironmentCreateResourceRequest
{
    long getTeamId();

    long getPersonId();

    Optional<Double> getWeeklyHours();

    List<ResourceAvailability> getAvailabilities();

    Optional<Long> getJoinDate();

    Optional<Long> getLeaveDate();
}
