/*
 * Holds the outcome of assigning work within one committed work slot: the items placed there, the
 * work assignments made, the warnings per item and the violations for the slot. The item,
 * assignment and violation sets are copied into immutable sets on construction, but the warnings
 * map is stored as given. Every interval method hands off to the work slot, so the solution covers
 * exactly the slot's range and can be used wherever an integer interval is expected.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * Default {@link FixedSlotItemsSolution}: the work assignments, warnings per item and violations of
 * one work slot.
 */
@Immutable
public class DefaultFixedSlotItemsSolution implements FixedSlotItemsSolution
{
    private final IWorkSlot workSlot;
    /**
     * May be null, as the constructor allows. For example, the period transformer leaves the group
     * null when no item had a pool for the slot's group.
     */
    private final IResourceGroup resourceGroup;
    private final Set<IProcessingItem> items;
    private final Set<FixedSlotWorkAssignment> assignments;
    private final Map<String, Set<IScheduleWarning>> warnings;
    private final Set<IScheduleViolation> violations;

    public DefaultFixedSlotItemsSolution(final IWorkSlot workSlot, @Nullable final IResourceGroup resourceGroup,
            final Set<IProcessingItem> items, final Set<FixedSlotWorkAssignment> assignments, final Map<String, Set<IScheduleWarning>> warnings,
            final Set<IScheduleViolation> violations)
    {
        this.workSlot = workSlot;
        this.resourceGroup = resourceGroup;
        this.items = ImmutableSet.copyOf(items);
        this.assignments = ImmutableSet.copyOf(assignments);
        // The map is kept by reference, so getWarningsForItem sees whatever the caller's map holds
        // at lookup time.
        this.warnings = warnings;
        this.violations = ImmutableSet.copyOf(violations);
    }

    @Override
    public IWorkSlot getWorkSlot()
    {
        return workSlot;
    }

    @Override
    public IResourceGroup getResourceGroup()
    {
        return resourceGroup;
    }

    @Override
    public Set<IProcessingItem> getProcessingItems()
    {
        return items;
    }

    @Override
    public Set<FixedSlotWorkAssignment> getWorkAssignments()
    {
        return assignments;
    }

    @Override
    public Set<IScheduleWarning> getWarningsForItem(final String itemId)
    {
        // An item with no entry gets an empty set rather than null. Callers can iterate the result
        // without checking it.
        return warnings.containsKey(itemId) ? warnings.get(itemId) : Collections.<IScheduleWarning>emptySet();
    }

    @Override
    public Set<IScheduleViolation> getViolations()
    {
        return violations;
    }

    /**
     * getStart, getEnd, getLength, contains and getOverlappingInterval all answer from the work
     * slot, so this solution's interval is always identical to the slot's.
     */
    @Override
    public int getStart()
    {
        return workSlot.getStart();
    }

    @Override
    public int getEnd()
    {
        return workSlot.getEnd();
    }

    @Override
    public int getLength()
    {
        return workSlot.getLength();
    }

    @Override
    public boolean contains(final int value)
    {
        return workSlot.contains(value);
    }

    @Override
    public Optional<IIntegerInterval> getOverlappingInterval(final IIntegerInterval interval)
    {
        return workSlot.getOverlappingInterval(interval);
    }

    @Override
    public String toString()
    {
        // Prints the item ids but only the number of assignments, which keeps the text short for
        // slots with many assignments.
        return "FixedSlotItemsSolution [slot=" + workSlot + ", items=" + RmIdentifiableUtils.getIds(items) + ", assignments="
                + assignments.size() + ", violations=" + violations + "]";
    }

}
