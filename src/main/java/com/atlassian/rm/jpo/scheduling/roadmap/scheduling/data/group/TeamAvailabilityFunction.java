/*
 * Combines the availability functions of several team members into one team function. Work and
 * restricted availability for a slot are the sums of the members' values for that slot. The first
 * regular time step is the largest of the members' values, and the positive-ending flag is set if
 * any member reports it. Both of these are computed once in createInstance and stored.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkSlotFunction;

import java.util.Collection;

/**
 * Default implementation of team availability by grouping team member availabilities.
 * <p/>
 * In general, team availabilities are delegated to the aggregated functions.
 * The standard team availabilty also supports restricted availabilities.
 */
public class TeamAvailabilityFunction implements ITeamAvailabilityFunction
{
    private static final Log LOGGER = Log.with(TeamAvailabilityFunction.class);

    /**
     * Not copied, so later changes to the caller's collection show up in the slot sums but not in
     * the two values fixed at creation.
     */
    private final Collection<IWorkSlotFunction> resourceFunctions;
    private final int firstRegularTimeStep;
    private final boolean positiveEnding;

    private TeamAvailabilityFunction(Collection<IWorkSlotFunction> resourceFunctions, int firstRegularTimeStep,
            boolean positiveEnding)
    {
        this.resourceFunctions = resourceFunctions;
        this.firstRegularTimeStep = firstRegularTimeStep;
        this.positiveEnding = positiveEnding;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getUnassignedWorkInWorkSlot(int slotIndex)
    {
        // Adds each member's unassigned work for the slot; with no members the result is 0.
        float sum = 0;
        for (IWorkSlotFunction resourceFunction : resourceFunctions)
        {
            double resourceSupply = resourceFunction.getUnassignedWorkInWorkSlot(slotIndex);
            sum += resourceSupply;
        }
        return sum;
    }

    @Override
    public float getRestrictedAvailability(int slotIndex)
    {
        // Same summing as for unassigned work, but over restricted availability.
        float sum = 0;
        for (IWorkSlotFunction resourceFunction : resourceFunctions)
        {
            double resourceSupply = resourceFunction.getRestrictedAvailability(slotIndex);
            sum += resourceSupply;
        }
        return sum;
    }

    @Override
    public int getFirstRegularTimeStep()
    {
        return firstRegularTimeStep;
    }

    @Override
    public boolean isPositiveEnding()
    {
        return positiveEnding;
    }

    public static TeamAvailabilityFunction createInstance(Collection<IWorkSlotFunction> resourceFunctions)
    {
        LOGGER.debug("create instance");
        // Fixed here, so these two values do not follow later changes to the member functions.
        int firstRegular = getFirstRegularTimeStep(resourceFunctions);
        boolean positive = isPositiveEnding(resourceFunctions);
        TeamAvailabilityFunction instance = new TeamAvailabilityFunction(resourceFunctions, firstRegular, positive);
        LOGGER.debug("created instance: %s", instance);
        return instance;
    }

    private static boolean isPositiveEnding(Collection<IWorkSlotFunction> resourceFunctions)
    {
        boolean positive;
        positive = false;
        for (IWorkSlotFunction resourceFunction : resourceFunctions)
        {
            if (resourceFunction.isPositiveEnding())
            {
                positive = true;
                break;
            }
        }
        return positive;
    }

    private static int getFirstRegularTimeStep(Collection<IWorkSlotFunction> resourceFunctions)
    {
        // Starts at -1, which is the result when there are no members. Otherwise the team's first
        // regular step is the latest member's, e.g. members at 3 and 7 give 7.
        int firstRegular = -1;
        for (IWorkSlotFunction resourceFunction : resourceFunctions)
        {
            firstRegular = Math.max(firstRegular, resourceFunction.getFirstRegularTimeStep());
        }
        return firstRegular;
    }
}
