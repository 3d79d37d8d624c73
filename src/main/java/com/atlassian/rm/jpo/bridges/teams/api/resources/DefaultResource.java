/*
 * Immutable Resource linking one team to one person by their ids rather than by objects;
 * DefaultDeepResource is the form that embeds the Person itself. Each getter returns its
 * constructor argument unchanged.
 */
package com.atlassian.rm.jpo.bridges.teams.api.resources;

import com.atlassian.rm.jpo.bridges.teams.api.resources.availability.ResourceAvailability;
import com.google.common.base.Optional;

import java.util.List;

public class DefaultResource implements Resource
{
    private final long id;
    private final long teamId;
    private final long personId;
    private final Optional<Double> weeklyHours;
    private final Optional<Long> joinDate;
    private final Optional<Long> leaveDate;
    private final List<ResourceAvailability> availabilities;

    /**
     * Argument order puts joinDate before leaveDate and both before availabilities, unlike the
     * getter order of CreateResourceRequest; swapping the two Optional<Long> dates still compiles.
     */
    public DefaultResource(final long id, final long teamId, final long personId, final Optional<Double> weeklyHours, final Optional<Long> joinDate,
                           final Optional<Long> leaveDate, final List<ResourceAvailability> availabilities)
    {
        this.id = id;
        this.teamId = teamId;
        this.personId = personId;
        this.weeklyHours = weeklyHours;
        this.joinDate = joinDate;
        this.leaveDate = leaveDate;
        // The list is stored as passed, not copied, so the caller's later changes show through
        // getAvailabilities.
        this.availabilities = availabilities;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public long getTeamId()
    {
        return teamId;
    }

    @Override
    public long getPersonId()
    {
        return personId;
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
