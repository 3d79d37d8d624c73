/*
 * Advances an assignment search by one work slot. States that are complete, past the problem's
 * last slot index, or whose resources cannot cover an open type end there. Otherwise each stage
 * task problem's resources, in sort key order, give their free slot work to their open types in
 * sort key order, and the candidate moves on to the next slot. If nothing could be given, the
 * unchanged candidate jumps to the earliest later slot where any of its resources has capacity.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.WorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.search.AssignmentCandidate;
import com.atlassian.rm.jpo.scheduling.util.RmSortableUtils;
import com.atlassian.rm.jpo.scheduling.util.collection.MutablePositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.RmCollectionUtils;
import com.atlassian.rm.jpo.scheduling.util.search.SearchState;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import gnu.trove.map.hash.TObjectFloatHashMap;

import java.util.List;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Moves a search state one work slot on: the chosen resources of each stage task problem give
 * their free work in the slot to the open demand, in sort order. A slot in which nothing can be
 * given is skipped up to the next slot where one of the resources has free work.
 */
@Immutable
class DefaultStateTransition
{
    /**
     * Smallest amount handed out; a resource with less free work left in the slot gives nothing
     * more, which matches the 0.01 floor of the positive maps.
     */
    private static final float MIN_WORK = 0.01f;

    private final BoundAssignmentProblem problem;

    private DefaultStateTransition(final BoundAssignmentProblem problem)
    {
        this.problem = problem;
    }

    /**
     * Absent for complete states, for states past the time interval and for states whose
     * resources lack a demanded resource type.
     */
    Optional<SearchState<AssignmentCandidate>> getNextState(final SearchState<AssignmentCandidate> state)
    {
        // Needs an AssignmentSearchState for its slot; any other SearchState implementation fails
        // here with a ClassCastException.
        final AssignmentSearchState current = (AssignmentSearchState) state;
        final AssignmentCandidate candidate = current.getCandidate();
        final IWorkSlot slot = current.getSlot();
        if (candidate.isComplete() || slot.getIndex() > problem.getMaxSlotIndex() || !isCoverable(candidate))
        {
            return Optional.absent();
        }

        // Work used per resource id in this slot, shared by all stage task problems, so a resource
        // chosen for several of them gives its slot capacity only once; Trove returns 0 for ids
        // not yet present.
        final TObjectFloatHashMap<String> usedInSlot = new TObjectFloatHashMap<String>();
        final List<PositivePrimitivesMap<IResourceType>> openDemands = Lists.newArrayList();
        final Set<IWorkAssignment> assignments = Sets.newHashSet(candidate.getAssignments());
        for (int i = 0; i < candidate.getResources().size(); i++)
        {
            final MutablePositivePrimitivesMap<IResourceType> open = RmCollectionUtils.newMutablePositiveMap(candidate.getOpenDemands().get(i));
            for (final AssignmentResource resource : RmSortableUtils.sort(candidate.getResources().get(i)))
            {
                float free = problem.getAvailableWork(resource, slot.getIndex()) - usedInSlot.get(resource.getId());
                // The sorted list is built before the loop, so entries that open drops while
                // assigning don't disturb it, and each type is read once while still present.
                // Example: 5 free, open {A:3, B:4}: A gets 3, free becomes 2, B gets 2 and keeps 2
                // open.
                for (final IResourceType type : RmSortableUtils.sort(Sets.intersection(resource.getTypes(), open.keySet())))
                {
                    // Too little free work is left, so the remaining types get nothing from this
                    // resource in this slot.
                    if (free < MIN_WORK)
                    {
                        break;
                    }
                    final float amount = Math.min(free, open.get(type));
                    open.add(type, -amount);
                    free -= amount;
                    usedInSlot.adjustOrPutValue(resource.getId(), amount, amount);
                    assignments.add(new WorkAssignment(resource.getMutableResource().getWorkResource(), type, problem.getProcessingStage(),
                            slot, amount));
                }
            }
            openDemands.add(open);
        }

        // Empty only when nothing was assigned anywhere, since every amount given is at least
        // 0.01.
        if (usedInSlot.isEmpty())
        {
            final int nextSlotIndex = getNextSlotIndexWithCapacity(candidate, slot.getIndex() + 1);
            if (nextSlotIndex < 0)
            {
                return Optional.absent();
            }
            return Optional.<SearchState<AssignmentCandidate>>of(
                    new AssignmentSearchState(candidate, problem.getResourceGroup().getWorkSlotWithIndex(nextSlotIndex)));
        }
        final AssignmentCandidate next = new AssignmentCandidate(candidate.getResources(), openDemands, assignments, candidate.getOrderKey());
        return Optional.<SearchState<AssignmentCandidate>>of(new AssignmentSearchState(next, problem.getResourceGroup().getNextWorkSlot(slot)));
    }

    /**
     * True when, for every stage task problem, the union of its resources' types holds every type
     * still open; an empty open demand always passes. Otherwise the demand can never be met and
     * the state ends.
     */
    private boolean isCoverable(final AssignmentCandidate candidate)
    {
        for (int i = 0; i < candidate.getResources().size(); i++)
        {
            final Set<IResourceType> types = Sets.newHashSet();
            for (final AssignmentResource resource : candidate.getResources().get(i))
            {
                types.addAll(resource.getTypes());
            }
            if (!types.containsAll(candidate.getOpenDemands().get(i).keySet()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Earliest slot index from fromSlotIndex on where any chosen resource has capacity, limited by
     * the problem's max slot index, or -1. Negative results count as none: results 7, -1 and 5
     * give 5.
     */
    private int getNextSlotIndexWithCapacity(final AssignmentCandidate candidate, final int fromSlotIndex)
    {
        int next = -1;
        for (final Set<AssignmentResource> resources : candidate.getResources())
        {
            for (final AssignmentResource resource : resources)
            {
                final int slotIndex = resource.getMutableResource().getNextSlotIndexWithCapacity(fromSlotIndex, problem.getMaxSlotIndex());
                if (slotIndex >= 0 && (next < 0 || slotIndex < next))
                {
                    next = slotIndex;
                }
            }
        }
        return next;
    }

    static DefaultStateTransition createInstance(final BoundAssignmentProblem problem)
    {
        return new DefaultStateTransition(problem);
    }
}
