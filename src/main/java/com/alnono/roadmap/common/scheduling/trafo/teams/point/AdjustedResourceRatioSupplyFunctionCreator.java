/*
 * Builds one work-slot function per member, giving that member's share of the team's velocity in
 * each slot. The velocity comes from a linear function of base velocity and increment over the
 * slots. Planned team capacity combines a constant availability built from each member's weekly
 * hours, and each member's actual work comes from ResourceWorkSlotFunction. In a slot, a member's
 * share is the velocity times the member's actual work divided by the planned capacity.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.point;

import com.alnono.roadmap.common.data.entities.people.SchedulingResource;
import com.alnono.roadmap.common.data.entities.plans.PersonMapping;
import com.alnono.roadmap.common.scheduling.common.ITimeTransformer;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.ResourceWorkSlotFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.ConstantPositiveAvailability;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.ITeamAvailabilityFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.LinearTeamVelocityFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.TeamAvailabilityFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.TimeStepPresenceFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.WorkSlotsDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkSlotFunction;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.concurrent.Immutable;

/**
 * Splits a team's velocity by what its members actually work in each slot, measured against what they would work
 * without absences and changes of availability: a member who is away takes no share, and the team's velocity falls
 * by the share of the work it misses.
 */
@Immutable
public class AdjustedResourceRatioSupplyFunctionCreator
{
    private final ITimeTransformer timeTransformer;
    private final TimeStepPresenceFunction presenceFunction;

    public AdjustedResourceRatioSupplyFunctionCreator(final ITimeTransformer timeTransformer, final TimeStepPresenceFunction presenceFunction)
    {
        this.timeTransformer = timeTransformer;
        this.presenceFunction = presenceFunction;
    }

    public Map<SchedulingResource, IWorkSlotFunction> getResourceSupplyFunctions(final Collection<SchedulingResource> resources,
            final PersonMapping personMapping, final WorkSlotsDefinition slots, final float velocity, final float increment)
    {
        // A single velocity function is shared by all the returned shares, so every member sees
        // the same velocity in a given slot.
        final LinearTeamVelocityFunction teamVelocity = new LinearTeamVelocityFunction(velocity, increment, slots, presenceFunction);
        final List<IWorkSlotFunction> plannedByResource = Lists.newArrayList();
        for (final SchedulingResource resource : resources)
        {
            // Every member adds to planned capacity, including members dropped below for lacking
            // availability or presence, so their missing work still counts in the denominator.
            plannedByResource.add(new ConstantPositiveAvailability(ResourceRatioSupplyFunctionCreator.getWeeklyHours(resource, presenceFunction), slots));
        }
        final ITeamAvailabilityFunction planned = TeamAvailabilityFunction.createInstance(plannedByResource);
        // A linked map keeps the members in the order they were given.
        final Map<SchedulingResource, IWorkSlotFunction> functions = Maps.newLinkedHashMap();
        for (final SchedulingResource resource : resources)
        {
            final IWorkSlotFunction actual = ResourceWorkSlotFunction.create(resource, personMapping, timeTransformer, slots).orNull();
            // A member without availability or presence gets no entry, rather than a function that
            // always yields zero.
            if (actual != null)
            {
                functions.put(resource, new AdjustedVelocityShare(teamVelocity, actual, planned));
            }
        }
        return functions;
    }

    /**
     * The team's velocity in a slot times the member's work there over the team's planned work there.
     */
    private static class AdjustedVelocityShare implements IWorkSlotFunction
    {
        private final LinearTeamVelocityFunction teamVelocity;
        private final IWorkSlotFunction actual;
        private final ITeamAvailabilityFunction planned;

        AdjustedVelocityShare(final LinearTeamVelocityFunction teamVelocity, final IWorkSlotFunction actual, final ITeamAvailabilityFunction planned)
        {
            this.teamVelocity = teamVelocity;
            this.actual = actual;
            this.planned = planned;
        }

        @Override
        public float getUnassignedWorkInWorkSlot(final int slotIndex)
        {
            final float plannedSum = planned.getUnassignedWorkInWorkSlot(slotIndex);
            // A planned total of 0 or less yields 0 instead of dividing by it. Example: with
            // velocity 30 and a member working 32 of a planned 80 hours, the share is 30 × 32 / 80
            // = 12.
            return plannedSum > 0f ? teamVelocity.getVelocity(slotIndex) * actual.getUnassignedWorkInWorkSlot(slotIndex) / plannedSum : 0f;
        }

        @Override
        public float getRestrictedAvailability(final int slotIndex)
        {
            return getUnassignedWorkInWorkSlot(slotIndex);
        }

        @Override
        public int getFirstRegularTimeStep()
        {
            // Regularity follows only the member's own work; the start of the velocity function is
            // not considered.
            return actual.getFirstRegularTimeStep();
        }

        @Override
        public boolean isPositiveEnding()
        {
            // The share continues only while both the member's work and the team's velocity
            // continue.
            return actual.isPositiveEnding() && teamVelocity.isPositiveEnding();
        }
    }
}
