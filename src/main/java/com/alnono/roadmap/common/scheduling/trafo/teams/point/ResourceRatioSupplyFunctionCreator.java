/*
 * Gives each team member a fixed fraction of a linear team velocity, computed once from weekly
 * hours. The hours of all members are summed first, then each member's hours are divided by that
 * sum. Because the fraction is the same in every slot, the person mapping's absences have no
 * effect on it.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.point;

import com.alnono.roadmap.common.data.entities.people.SchedulingResource;
import com.alnono.roadmap.common.data.entities.people.SchedulingTeam;
import com.alnono.roadmap.common.data.entities.plans.PersonMapping;
import com.alnono.roadmap.common.scheduling.common.ITimeTransformer;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.LinearTeamVelocityFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.TimeStepPresenceFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.WorkSlotsDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkSlotFunction;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.annotation.concurrent.Immutable;

/**
 * Splits a team's velocity among its members by the hours a week each works (a member without hours works the
 * plan's default week; when no member works, they share equally). Absences do not change the split.
 */
@Immutable
public class ResourceRatioSupplyFunctionCreator
{
    private final TimeStepPresenceFunction presenceFunction;

    public ResourceRatioSupplyFunctionCreator(final ITimeTransformer timeTransformer, final TimeStepPresenceFunction presenceFunction)
    {
        this.presenceFunction = presenceFunction;
    }

    public Map<SchedulingResource, IWorkSlotFunction> getResourceSupplyFunctions(final SchedulingTeam team, final PersonMapping personMapping,
            final WorkSlotsDefinition slots, final float velocity, final float increment)
    {
        // One velocity function is shared by all members' shares.
        final LinearTeamVelocityFunction teamVelocity = new LinearTeamVelocityFunction(velocity, increment, slots, presenceFunction);
        float sum = 0f;
        for (final SchedulingResource resource : team.getResources())
        {
            // Negative configured hours count as 0 here, because getWeeklyHours clamps them.
            sum += getWeeklyHours(resource, presenceFunction);
        }
        final Map<SchedulingResource, IWorkSlotFunction> functions = Maps.newLinkedHashMap();
        for (final SchedulingResource resource : team.getResources())
        {
            // Example: members with 40 hours, 20 hours and no hours on a default 8 × 5 week give a
            // sum of 100 and shares of 0.4, 0.2 and 0.4. If the sum is 0, each of n members gets
            // 1/n. A team without members returns an empty map, since neither loop runs.
            final float share = sum > 0f ? getWeeklyHours(resource, presenceFunction) / sum : 1f / team.getResources().size();
            functions.put(resource, new VelocityShare(teamVelocity, share));
        }
        return functions;
    }

    static float getWeeklyHours(final SchedulingResource resource, final TimeStepPresenceFunction presenceFunction)
    {
        // Also used by the adjusted creator to build planned capacity. A configured value is
        // clamped at 0; only a missing value falls back to the default daily hours times the work
        // days per week.
        return resource.getAvailability() != null ? Math.max(0f, resource.getAvailability().floatValue())
                : presenceFunction.getDefaultDailyHours() * presenceFunction.getWorkDaysPerWeek();
    }

    /**
     * A fixed share of the team's velocity in every slot.
     */
    private static class VelocityShare implements IWorkSlotFunction
    {
        private final LinearTeamVelocityFunction teamVelocity;
        private final float share;

        VelocityShare(final LinearTeamVelocityFunction teamVelocity, final float share)
        {
            this.teamVelocity = teamVelocity;
            this.share = share;
        }

        @Override
        public float getUnassignedWorkInWorkSlot(final int slotIndex)
        {
            return share * teamVelocity.getVelocity(slotIndex);
        }

        @Override
        public float getRestrictedAvailability(final int slotIndex)
        {
            return getUnassignedWorkInWorkSlot(slotIndex);
        }

        @Override
        public int getFirstRegularTimeStep()
        {
            // The share is constant from the very start, so it is regular from step 0.
            return 0;
        }

        @Override
        public boolean isPositiveEnding()
        {
            // A share of zero never yields work, whatever the velocity.
            return share > 0f && teamVelocity.isPositiveEnding();
        }
    }
}
