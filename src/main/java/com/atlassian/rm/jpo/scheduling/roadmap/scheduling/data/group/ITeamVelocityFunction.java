package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

/**
 * The velocity (story points) of a team per work slot.
 */
public interface ITeamVelocityFunction
{
    /**
     * The argument is a work slot index, not a time step.
     */
    float getVelocity(int slotIndex);

    /**
     * True when the velocity stays positive for all later slots.
     */
    boolean isPositiveEnding();
}
