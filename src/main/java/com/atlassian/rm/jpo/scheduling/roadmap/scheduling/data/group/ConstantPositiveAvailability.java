package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkSlotFunction;
import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

/**
 * The same weekly availability in every week. A slot gets the share of its work days, for example
 * 40 per week gives 80 in a two-week sprint of 10 work days, 8 on a work day and 0 on a weekend
 * day.
 */
@Immutable
public class ConstantPositiveAvailability implements IWorkSlotFunction
{
    private final float weeklyAvailability;
    private final WorkSlotsDefinition slotsDefinition;

    public ConstantPositiveAvailability(final float weeklyAvailability, final WorkSlotsDefinition slotsDefinition)
    {
        // Zero is allowed and makes every slot yield 0.
        Preconditions.checkArgument(weeklyAvailability >= 0f, "availability must not be negative");
        this.weeklyAvailability = weeklyAvailability;
        this.slotsDefinition = Preconditions.checkNotNull(slotsDefinition, "slots definition must not be null");
    }

    @Override
    public float getUnassignedWorkInWorkSlot(final int slotIndex)
    {
        final TimeStepPresenceFunction presence = slotsDefinition.getPresenceFunction();
        // This avoids dividing by zero for a team with no work days.
        if (presence.getWorkDaysPerWeek() == 0)
        {
            return 0f;
        }
        final int workDays = presence.getPresenceSum(slotsDefinition.getWorkSlotWithIndex(slotIndex));
        // Multiplication comes before division, for example 40 * 10 / 5 = 80.
        return weeklyAvailability * workDays / presence.getWorkDaysPerWeek();
    }

    @Override
    public float getRestrictedAvailability(final int slotIndex)
    {
        // There is no separate restricted value; restricted and unrestricted availability are the
        // same.
        return getUnassignedWorkInWorkSlot(slotIndex);
    }

    @Override
    public int getFirstRegularTimeStep()
    {
        return 0;
    }

    @Override
    public boolean isPositiveEnding()
    {
        // This is false only for zero availability.
        return weeklyAvailability > 0f;
    }

    @Override
    public String toString()
    {
        return "ConstantPositiveAvailability [weeklyAvailability=" + weeklyAvailability + "]";
    }
}
