package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources;

/**
 * Work a resource or team can give per work slot.
 */
public interface IWorkSlotFunction
{
    /**
     * Resource treats a value above 0 as availability in that slot.
     */
    float getUnassignedWorkInWorkSlot(int slotIndex);

    /**
     * The work usable in a restricted slot.
     */
    float getRestrictedAvailability(int slotIndex);

    /**
     * From this time step on the availability follows its regular pattern.
     */
    int getFirstRegularTimeStep();

    /**
     * True when work remains available after the first regular time step.
     */
    boolean isPositiveEnding();
}
