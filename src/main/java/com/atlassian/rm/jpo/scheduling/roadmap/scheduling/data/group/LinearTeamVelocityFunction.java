/*
 * Gives a team's velocity per work slot as a linear function of the slot index. That value is
 * scaled by the days the team is present in the slot relative to a default-length slot. The
 * factory takes the team's incremental adjustment as the per-slot increment, treating null as
 * zero, and wraps velocity and increment in a PositiveLinearFunction. The slot definition and
 * presence function are held and consulted on every query.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.atlassian.pocketknife.api.logging.Log;
import com.alnono.roadmap.common.data.entities.people.SchedulingTeam;
import com.atlassian.rm.jpo.scheduling.util.function.PositiveLinearFunction;

import javax.annotation.concurrent.Immutable;

@Immutable
public class LinearTeamVelocityFunction implements ITeamVelocityFunction {

    private static final Log LOGGER = Log.with(LinearTeamVelocityFunction.class);

    private final PositiveLinearFunction function;

    private final WorkSlotsDefinition workSlotsDefinition;

    private final TimeStepPresenceFunction presenceFunction;

    public LinearTeamVelocityFunction(float velocity, float increment,
                                      WorkSlotsDefinition workSlotsDefinition,
                                      TimeStepPresenceFunction presenceFunction) {

        this.function = new PositiveLinearFunction(velocity, increment);
        this.workSlotsDefinition = workSlotsDefinition;
        this.presenceFunction = presenceFunction;
    }

    @Override
    public float getVelocity(int slotIndex) {

        // Integer arithmetic truncates after multiplying: work days per week times default slot
        // length, divided by the days-per-week constant. For example, 5 days and a length of 3
        // over a divisor of 7 give 15 / 7 = 2.
        int defaultWorkDaysInSlot = this.presenceFunction.getWorkDaysPerWeek() * this.workSlotsDefinition.getDefaultSlotLength() / BaseScrumSlotsDefinition.DAYS_PER_WEEK;

        // Avoids dividing by zero below: a team with no work days, or a default slot that rounds
        // down to zero work days, gets velocity 0 in every slot.
        if (defaultWorkDaysInSlot == 0) {

            return 0.0f;
        }

        int workDaysInSlot = this.presenceFunction.getPresenceSum(this.workSlotsDefinition.getWorkSlotWithIndex(slotIndex));

        // E.g. 8 present days against a default of 10 gives 0.8, which scales the linear value at
        // this slot; a slot holding more present days than the default yields a factor above 1.
        float factor = (float) workDaysInSlot / (float) defaultWorkDaysInSlot;

        float velocity = factor * this.function.getAt(slotIndex);

        return velocity;
    }

    @Override
    public boolean isPositiveEnding() {

        return this.function.isPositiveEnding();
    }


    public static LinearTeamVelocityFunction createInstance(SchedulingTeam team, float velocity, final WorkSlotsDefinition workSlotsDefinition, TimeStepPresenceFunction presenceFunction) {

        LOGGER.debug("create instance for team: %s", team);

        float increment = getIncrement(team.getIncrementalAdjustment());

        return createInstance(velocity, increment, workSlotsDefinition, presenceFunction);
    }

    /**
     * A missing adjustment means no per-slot increment, so the linear function stays flat at the
     * base velocity.
     */
    private static float getIncrement(Double increment) {

        if (increment == null) {

            return 0.0f;
        }

        return increment.floatValue();
    }

    public static LinearTeamVelocityFunction createInstance(float velocity, float increment, WorkSlotsDefinition workSlotsDefinition, TimeStepPresenceFunction presenceFunction) {

        LinearTeamVelocityFunction instance = new LinearTeamVelocityFunction(velocity, increment, workSlotsDefinition, presenceFunction);

        LOGGER.debug("created instance: %s", instance);

        return instance;
    }
}
