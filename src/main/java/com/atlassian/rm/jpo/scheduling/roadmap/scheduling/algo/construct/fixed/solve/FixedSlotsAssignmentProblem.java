/*
 * Collects the backlog items that carry a committed work slot index and groups them by the
 * concrete slot that index resolves to. tryCreate walks the backlog once and resolves each item's
 * index against the resource group of the pool with the lowest id. It then files an item-slot pair
 * under that slot. The two query methods only read the finished map.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.IFixedSlotsAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.IResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * The items of a roadmap problem that are committed to a work slot, grouped by slot. The slot is
 * the one with the committed index in the group of the item's first pool.
 */
@Immutable
public class FixedSlotsAssignmentProblem implements IFixedSlotsAssignmentProblem
{
    private final Map<IWorkSlot, Set<FixedSlotItemAssignmentProblem>> slotProblems;

    private FixedSlotsAssignmentProblem(final Map<IWorkSlot, Set<FixedSlotItemAssignmentProblem>> slotProblems)
    {
        this.slotProblems = slotProblems;
    }

    @Override
    public Set<IWorkSlot> getWorkSlotsWithAssignedItems()
    {
        return slotProblems.keySet();
    }

    @Override
    public Set<FixedSlotItemAssignmentProblem> getAssignmentProblemsForSlot(final IWorkSlot slot)
    {
        // A slot without committed items gives an empty set, never null.
        return slotProblems.containsKey(slot) ? slotProblems.get(slot) : Collections.<FixedSlotItemAssignmentProblem>emptySet();
    }

    /**
     * Absent when no item is committed to a work slot.
     */
    public static Optional<IFixedSlotsAssignmentProblem> tryCreate(final IRoadmapProblem problem)
    {
        final Map<IWorkSlot, Set<FixedSlotItemAssignmentProblem>> slotProblems = Maps.newHashMap();
        for (final IProcessingItem item : problem.getBacklog().getProcessingItems())
        {
            final Optional<Integer> slotIndex = item.getAssignmentRestriction().getWorkSlotIndex();
            // Sorting by id makes the chosen pool independent of set order. An item without pools
            // gets null here and is skipped, even when it has a slot index.
            final IResourcePool pool = Iterables.getFirst(RmIdentifiableUtils.sortById(item.getAssignmentRestriction().getResourcePools()), null);
            if (slotIndex.isPresent() && pool != null)
            {
                // Items whose first pools share a group and whose indices are equal end up in the
                // same set, because the map is keyed by the returned slot.
                final IWorkSlot slot = pool.getResourceGroup().getWorkSlotWithIndex(slotIndex.get());
                RmUtils.addToKeyedSets(slotProblems, slot, new FixedSlotItemAssignmentProblem(slot, item));
            }
        }
        if (slotProblems.isEmpty())
        {
            return Optional.absent();
        }
        return Optional.<IFixedSlotsAssignmentProblem>of(new FixedSlotsAssignmentProblem(slotProblems));
    }
}
