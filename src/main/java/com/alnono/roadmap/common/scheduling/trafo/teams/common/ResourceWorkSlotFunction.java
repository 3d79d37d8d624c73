/*
 * Combines a resource's per-step availability with its per-step presence to give the work it does
 * in each slot. For a slot index, it walks every time step from the slot's start to its end and
 * adds the availability of each step on which the resource is present. The factory builds both
 * inputs from the same time transformer and from the slots' presence function, and returns nothing
 * unless both exist. The slot definition passed to the factory is the one later looked up by
 * index.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.common;

import com.alnono.roadmap.common.data.entities.people.SchedulingResource;
import com.alnono.roadmap.common.data.entities.plans.PersonMapping;
import com.alnono.roadmap.common.scheduling.common.ITimeTransformer;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.avail.ResourceAvailabilityCreator;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.presence.IStepWiseResourcePresence;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.presence.ResourcePresenceFunctionCreator;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.WorkSlotsDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IStepWiseResourceAvailability;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkSlotFunction;
import com.google.common.base.Optional;

import javax.annotation.concurrent.Immutable;

/**
 * The hours a resource works in a slot: its availability on each day of the slot it is present.
 */
@Immutable
public class ResourceWorkSlotFunction implements IWorkSlotFunction
{
    /**
     * Set only through create, which passes in the same slots it used to build the availability
     * and the presence.
     */
    private final IStepWiseResourceAvailability availability;
    private final IStepWiseResourcePresence presence;
    private final WorkSlotsDefinition slots;

    ResourceWorkSlotFunction(final IStepWiseResourceAvailability availability, final IStepWiseResourcePresence presence, final WorkSlotsDefinition slots)
    {
        this.availability = availability;
        this.presence = presence;
        this.slots = slots;
    }

    @Override
    public float getUnassignedWorkInWorkSlot(final int slotIndex)
    {
        final IWorkSlot slot = slots.getWorkSlotWithIndex(slotIndex);
        float sum = 0f;
        // Both ends of the slot are included. Example: for steps 5 to 9 with availability 8 on
        // each and presence false only at step 7, the sum is 4 × 8 = 32.
        for (int timeStep = slot.getStart(); timeStep <= slot.getEnd(); timeStep++)
        {
            if (presence.isPresent(timeStep))
            {
                sum += availability.getAvailability(timeStep);
            }
        }
        return sum;
    }

    @Override
    public float getRestrictedAvailability(final int slotIndex)
    {
        // Nothing restricts the resource beyond its presence, so its restricted availability
        // equals its unassigned work.
        return getUnassignedWorkInWorkSlot(slotIndex);
    }

    @Override
    public int getFirstRegularTimeStep()
    {
        // Work becomes regular only once both inputs are regular, so this takes the later of their
        // two first regular steps; for example, 3 and 10 give 10.
        return Math.max(availability.getFirstRegularTimeStep(), presence.getFirstRegularTimeStep());
    }

    @Override
    public boolean isPositiveEnding()
    {
        // Work continues past the regular start only if the resource keeps its availability and
        // also stays present.
        return availability.isPositiveEnding() && presence.isPositiveEnding();
    }

    /**
     * Absent for a resource that is never available or never present.
     */
    public static Optional<IWorkSlotFunction> create(final SchedulingResource resource, final PersonMapping personMapping,
            final ITimeTransformer timeTransformer, final WorkSlotsDefinition slots)
    {
        // orNull turns an absent creator result into null, so that availability and presence can
        // be checked together below.
        final IStepWiseResourceAvailability availability =
                new ResourceAvailabilityCreator(timeTransformer, slots.getPresenceFunction()).createAvailability(resource).orNull();
        final IStepWiseResourcePresence presence = new ResourcePresenceFunctionCreator(timeTransformer, slots.getPresenceFunction())
                .createResourcePresenceFunction(resource.getPresenceIntervals(), personMapping.getAbsences(resource)).orNull();
        // A resource that lacks either input gets no function at all, rather than one that always
        // yields zero work.
        if (availability == null || presence == null)
        {
            return Optional.absent();
        }
        return Optional.<IWorkSlotFunction>of(new ResourceWorkSlotFunction(availability, presence, slots));
    }
}
