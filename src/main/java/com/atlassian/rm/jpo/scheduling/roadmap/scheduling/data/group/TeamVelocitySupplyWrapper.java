/*
 * Adapts a team velocity function to the per-slot work interface, so a team's story-point velocity
 * can be used wherever a resource's work per slot is expected.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkSlotFunction;
import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

/**
 * A team's velocity as the work it can take per slot, regular from the first slot on.
 */
@Immutable
public class TeamVelocitySupplyWrapper implements IWorkSlotFunction
{
    private final ITeamVelocityFunction velocityFunction;
    private final WorkSlotsDefinition slotsDefinition;

    public TeamVelocitySupplyWrapper(final ITeamVelocityFunction velocityFunction, final WorkSlotsDefinition slotsDefinition)
    {
        this.velocityFunction = Preconditions.checkNotNull(velocityFunction, "velocity function must not be null");
        this.slotsDefinition = Preconditions.checkNotNull(slotsDefinition, "slots definition must not be null");
    }

    @Override
    public float getUnassignedWorkInWorkSlot(final int slotIndex)
    {
        // Restricted and unrestricted slots both report the full velocity of the slot; a
        // restricted slot is not reduced here.
        return velocityFunction.getVelocity(slotIndex);
    }

    @Override
    public float getRestrictedAvailability(final int slotIndex)
    {
        return velocityFunction.getVelocity(slotIndex);
    }

    @Override
    public int getFirstRegularTimeStep()
    {
        // The regular pattern starts at the first time step of the definition's first regular
        // slot; for an UnstructuredSlotsDefinition that is slot 0, built with start 0.
        return slotsDefinition.getFirstRegularSlot().getStart();
    }

    @Override
    public boolean isPositiveEnding()
    {
        return velocityFunction.isPositiveEnding();
    }
}
