package com.alnono.roadmap.common.data.entities.people;

/**
 * A team of a plan.
 */
public interface ITeam
{
    /**
     * SchedulingTeam returns the id it was built with.
     */
    String getId();
}
