package com.alnono.roadmap.common.data.entities.people;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * A member of a team: the person, the hours a week it works (null: the plan's default), the intervals of other
 * availability (by priority), the intervals it is in the team (none: always) and its skills.
 */
public class SchedulingResource
{
    private final String id;
    /**
     * Matches a SchedulingPerson's id, and that person's absences apply to this resource.
     */
    private final String personId;
    /**
     * Null means the plan's default, not zero hours, so it stays boxed to keep the two apart.
     */
    private final Double availability;
    /**
     * Listed by priority, so reordering the list changes which hours apply where intervals
     * overlap.
     */
    private final List<SchedulingAvailability> availabilityIntervals;
    /**
     * An empty list means the resource is in the team at all times, not never.
     */
    private final List<SchedulingInterval> presenceIntervals;
    private final Set<String> skills;

    public SchedulingResource(final String id, final String personId, @Nullable final Double availability,
            final List<SchedulingAvailability> availabilityIntervals, final List<SchedulingInterval> presenceIntervals, final Set<String> skills)
    {
        this.id = id;
        this.personId = personId;
        this.availability = availability;
        this.availabilityIntervals = availabilityIntervals;
        this.presenceIntervals = presenceIntervals;
        this.skills = skills;
    }

    public String getId()
    {
        return id;
    }

    public String getPersonId()
    {
        return personId;
    }

    @Nullable
    public Double getAvailability()
    {
        return availability;
    }

    public List<SchedulingAvailability> getAvailabilityIntervals()
    {
        return availabilityIntervals;
    }

    public List<SchedulingInterval> getPresenceIntervals()
    {
        return presenceIntervals;
    }

    public Set<String> getSkills()
    {
        return skills;
    }
}
