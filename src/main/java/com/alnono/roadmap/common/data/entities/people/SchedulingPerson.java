package com.alnono.roadmap.common.data.entities.people;

import java.util.List;

/**
 * A person working in a plan's teams, with the days the person is absent.
 */
public class SchedulingPerson
{
    private final String id;
    /**
     * Kept as passed, not copied, so later changes to the caller's list show here.
     */
    private final List<SchedulingInterval> absences;

    public SchedulingPerson(final String id, final List<SchedulingInterval> absences)
    {
        this.id = id;
        this.absences = absences;
    }

    public String getId()
    {
        return id;
    }

    public List<SchedulingInterval> getAbsences()
    {
        return absences;
    }
}
