/*
 * Immutable DeepResource: a team membership that carries the whole Person instead of a person id,
 * and no team id, since it is reached through the DeepTeam that lists it. Each getter returns its
 * constructor argument unchanged.
 */
package com.atlassian.rm.jpo.bridges.teams.api.teams;

import com.atlassian.rm.jpo.bridges.teams.api.persons.Person;
import com.atlassian.rm.jpo.bridges.teams.api.resources.availability.ResourceAvailability;
import com.google.common.base.Optional;

import java.util.List;

public class DefaultDeepResource implements DeepResource
{
    private final long id;
    private final Person person;
    private final Optional<Double> weeklyHours;
    private final Optional<Long> joinDate;
    private final Optional<Long> leaveDate;
    private final List<ResourceAvailability> availabilities;

    public DefaultDeepResource(final long id, final Person person, final Optional<Double> weeklyHours, final Optional<Long> joinDate,
                               final Optional<Long> leaveDate, final List<ResourceAvailability> availabilities)
    {
        this.id = id;
        // The Person is not wrapped in Optional and the constructor does not check it, so
        // getPerson returns whatever was passed.
        this.person = person;
        this.weeklyHours = weeklyHours;
        this.joinDate = joinDate;
        this.leaveDate = leaveDate;
        // Kept as the caller's list, not a copy.
        this.availabilities = availabilities;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public Person getPerson()
    {
        return person;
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
