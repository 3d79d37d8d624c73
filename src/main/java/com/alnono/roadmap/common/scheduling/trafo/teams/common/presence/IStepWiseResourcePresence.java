package com.alnono.roadmap.common.scheduling.trafo.teams.common.presence;

/**
 * Whether a resource is at work per time step (day).
 */
public interface IStepWiseResourcePresence
{
    /**
     * Both implementations return false on any step that is not a work time step.
     */
    boolean isPresent(int timeStep);

    /**
     * From this time step on, presence follows the work days only.
     */
    int getFirstRegularTimeStep();

    /**
     * True when the resource stays present on work days after the first regular time step.
     */
    boolean isPositiveEnding();
}
