package com.atlassian.rm.jpo.bridges.teams.api.teams;

import com.atlassian.rm.jpo.bridges.teams.api.persons.Person;
import com.atlassian.rm.jpo.bridges.teams.api.resources.availability.ResourceAvailability;
import com.google.common.base.Optional;

import java.util.List;

/**
 * A member of a team, with the person; dates in UTC milliseconds.
 */
public interface DeepResource
{
    long getId();

    /**
     * Holds the whole person rather than an id, unlike Resource, which holds only personId.
     */
    Person getPerson();

    Optional<Double> getWeeklyHours();

    Optional<Long> getJoinDate();

    Optional<Long> getLeaveDate();

    List<ResourceAvailability> getAvailabilities();
}
