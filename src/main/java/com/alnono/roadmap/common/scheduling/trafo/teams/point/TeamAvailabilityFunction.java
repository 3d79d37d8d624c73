/*
 * Combines several per-resource work slot functions into one team-level availability function.
 * Each slot's unassigned work is the sum across all resources. The first regular time step and the
 * positive-ending flag are computed once, by createInstance, before the private constructor runs.
 * The collection is stored by reference and iterated again on every slot lookup.
 */
package com.alnono.roadmap.common.scheduling.trafo.teams.point;

import com.atlassian.pocketknife.api.logging.Log;
import com.alnono.roadmap.scheduling.data.resources.IWorkSlotFunction;

import java.util.Collection;

class TeamAvailabilityFunction implements ITeamAvailabilityFunction {

    private static final Log LOGGER = Log.with(TeamAvailabilityFunction.class);

    private final Collection<IWorkSlotFunction> resourceFunctions;

    private final int firstRegularTimeStep;

    private final boolean positiveEnding;

    private TeamAvailabilityFunction(Collection<IWorkSlotFunction> resourceFunctions, int firstRegularTimeStep, boolean positiveEnding) {

        this.resourceFunctions = resourceFunctions;
        this.firstRegularTimeStep = firstRegularTimeStep;
        this.positiveEnding = positiveEnding;
    }

    @Override
    public float getUnassignedWorkInWorkSlot(int slotIndex) {

        // The per-resource value is read as a double but added into a float, so the result has
        // float precision; an empty collection yields 0.
        float sum = 0.0f;

        for (IWorkSlotFunction resourceFunction : this.resourceFunctions) {

            double resourceSupply = resourceFunction.getUnassignedWorkInWorkSlot(slotIndex);

            sum += resourceSupply;
        }

        return sum;
    }

    @Override
    public int getFirstRegularTimeStep() {

        return this.firstRegularTimeStep;
    }

    @Override
    public boolean isPositiveEnding() {

        return this.positiveEnding;
    }

    static TeamAvailabilityFunction createInstance(Collection<IWorkSlotFunction> resourceFunctions) {

        LOGGER.debug("create instance");

        int firstRegular = getFirstRegularTimeStep(resourceFunctions);

        boolean positive = isPositiveEnding(resourceFunctions);

        TeamAvailabilityFunction instance = new TeamAvailabilityFunction(resourceFunctions, firstRegular, positive);

        LOGGER.debug("created instance: %s", instance);

        return instance;
    }

    /**
     * True as soon as any single resource ends positive; an empty collection yields false.
     */
    private static boolean isPositiveEnding(Collection<IWorkSlotFunction> resourceFunctions) {

        for (IWorkSlotFunction resourceFunction : resourceFunctions) {

            if (resourceFunction.isPositiveEnding()) {

                return true;
            }
        }

        return false;
    }

    private static int getFirstRegularTimeStep(Collection<IWorkSlotFunction> resourceFunctions) {

        // Takes the maximum over resources, so the team's regular phase begins only once every
        // resource's has begun; e.g. steps 2 and 5 give 5. Starting at -1 means an empty
        // collection yields -1, and values all below -1 are also reported as -1.
        int firstRegular = -1;

        for (IWorkSlotFunction resourceFunction : resourceFunctions) {

            firstRegular = Math.max(firstRegular, resourceFunction.getFirstRegularTimeStep());
        }

        return firstRegular;
    }
}
