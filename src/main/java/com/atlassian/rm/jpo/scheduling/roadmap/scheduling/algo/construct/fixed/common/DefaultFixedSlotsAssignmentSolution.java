/*
 * Combines the solutions of the single committed slots into one solution. The create factory
 * builds an index from item id to the slot solution that holds the item, and the per-item queries
 * go through that index. The queries over groups, items, assignments and violations walk every
 * slot solution and collect the results into a new set on each call. Per-item queries need an id
 * that the index holds; for any other id the map lookup yields null and the call cannot complete.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link FixedSlotsAssignmentSolution} over the solutions of the single slots; an item
 * belongs to the one slot solution that holds it.
 */
@Immutable
public class DefaultFixedSlotsAssignmentSolution implements FixedSlotsAssignmentSolution
{
    private final Set<FixedSlotItemsSolution> slotSolutions;
    /**
     * Filled only by create and never exposed. It maps each item id to the slot solution whose
     * items include it.
     */
    private final Map<String, FixedSlotItemsSolution> itemToSolution;

    private DefaultFixedSlotsAssignmentSolution(final Set<FixedSlotItemsSolution> slotSolutions,
            final Map<String, FixedSlotItemsSolution> itemToSolution)
    {
        this.slotSolutions = slotSolutions;
        this.itemToSolution = itemToSolution;
    }

    @Override
    public Set<FixedSlotWorkAssignment> getAssignmentsForGroup(final String id)
    {
        // A group can own several slots, so the assignments of every slot whose group id matches
        // are merged. An id that matches no slot gives an empty set.
        final Set<FixedSlotWorkAssignment> assignments = Sets.newHashSet();
        for (final FixedSlotItemsSolution solution : slotSolutions)
        {
            if (solution.getWorkSlot().getGroupId().equals(id))
            {
                assignments.addAll(solution.getWorkAssignments());
            }
        }
        return assignments;
    }

    @Override
    public Set<FixedSlotItemsSolution> getSlotSolutions()
    {
        return slotSolutions;
    }

    @Override
    public Set<IProcessingItem> getProcessingItems()
    {
        // Items from all slots are unioned. The result is a new mutable set, so callers may change
        // it without affecting this solution.
        final Set<IProcessingItem> items = Sets.newHashSet();
        for (final FixedSlotItemsSolution solution : slotSolutions)
        {
            items.addAll(solution.getProcessingItems());
        }
        return items;
    }

    @Override
    public IIntegerInterval getInterval(final String id)
    {
        // The item's interval is the interval of its slot. Every item in one slot therefore shares
        // the same start and end.
        return itemToSolution.get(id).getWorkSlot();
    }

    /**
     * The assignments of the item's own work and of the given sub-tasks in the stage.
     */
    @Override
    public Set<FixedSlotWorkAssignment> getWorkAssignmentsForItemAndStage(final String id, final Set<String> processedItems,
            final String stageId)
    {
        final Set<FixedSlotWorkAssignment> assignments = Sets.newHashSet();
        // Starts from the item's assignments as chosen by getWorkAssignments(id). It then keeps
        // only those in the given stage whose demand id is the item's own id or appears in
        // processedItems. For example, with processedItems {T1}, an assignment demanded under T2
        // in the same stage is dropped.
        for (final FixedSlotWorkAssignment assignment : getWorkAssignments(id))
        {
            if (assignment.getProcessingStage().getId().equals(stageId)
                    && (assignment.getItemId().equals(id) || processedItems.contains(assignment.getItemId())))
            {
                assignments.add(assignment);
            }
        }
        return assignments;
    }

    @Override
    public IWorkSlot getWorkSlot(final String id)
    {
        return itemToSolution.get(id).getWorkSlot();
    }

    @Override
    public IResourceGroup getResourceGroup(final String id)
    {
        return itemToSolution.get(id).getResourceGroup();
    }

    /**
     * All assignments of the item, its sub-tasks included.
     */
    @Override
    public Set<FixedSlotWorkAssignment> getWorkAssignments(final String id)
    {
        final Set<FixedSlotWorkAssignment> assignments = Sets.newHashSet();
        // Searches only the item's own slot solution and keeps assignments whose processing item
        // has this id. The demand id is not checked, so work demanded under the item's sub-tasks
        // is included.
        for (final FixedSlotWorkAssignment assignment : itemToSolution.get(id).getWorkAssignments())
        {
            if (assignment.getProcessingItem().getId().equals(id))
            {
                assignments.add(assignment);
            }
        }
        return assignments;
    }

    @Override
    public Set<IScheduleWarning> getWarningsForItem(final String id)
    {
        return itemToSolution.get(id).getWarningsForItem(id);
    }

    @Override
    public Set<IScheduleViolation> getViolations()
    {
        // Violations come from the slot solutions only; none are added at this level.
        final Set<IScheduleViolation> violations = Sets.newHashSet();
        for (final FixedSlotItemsSolution solution : slotSolutions)
        {
            violations.addAll(solution.getViolations());
        }
        return violations;
    }

    @Override
    public Set<FixedSlotWorkAssignment> getWorkAssignments()
    {
        final Set<FixedSlotWorkAssignment> assignments = Sets.newHashSet();
        for (final FixedSlotItemsSolution solution : slotSolutions)
        {
            assignments.addAll(solution.getWorkAssignments());
        }
        return assignments;
    }

    @Override
    public String toString()
    {
        return "DefaultFixedSlotsAssignmentSolution [slots=" + slotSolutions.size() + ", items=" + itemToSolution.keySet() + "]";
    }

    /**
     * Builds the item index from every slot solution. The slot set is copied into an immutable
     * set, while the index map is created here and held only by the new instance.
     */
    public static FixedSlotsAssignmentSolution create(final Set<FixedSlotItemsSolution> slotSolutions)
    {
        final Map<String, FixedSlotItemsSolution> itemToSolution = Maps.newHashMap();
        for (final FixedSlotItemsSolution solution : slotSolutions)
        {
            for (final IProcessingItem item : solution.getProcessingItems())
            {
                // If an item were held by several slot solutions, the solution visited last would
                // overwrite the earlier entry.
                itemToSolution.put(item.getId(), solution);
            }
        }
        return new DefaultFixedSlotsAssignmentSolution(ImmutableSet.copyOf(slotSolutions), itemToSolution);
    }
}
