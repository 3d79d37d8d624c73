/*
 * Adapts a set of fixed-slot work assignments to a single-group assignment whose time interval is
 * exactly the work slot's. Every interval query forwards to the slot, and the episode is used only
 * in toString. create copies the assignments into an immutable set up front, so later changes to
 * the caller's set do not show here.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.trafo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.ISingleResourceGroupAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * The work of an item in its committed slot, as a group assignment of the episode it is
 * integrated into; it spans the whole slot.
 */
@Immutable
class TransformedGroupAssignment implements ISingleResourceGroupAssignment
{
    private final Set<IWorkAssignment> assignments;
    private final IWorkSlot workSlot;
    private final IEpisode episode;

    private TransformedGroupAssignment(final Set<IWorkAssignment> assignments, final IWorkSlot workSlot, final IEpisode episode)
    {
        this.assignments = assignments;
        this.workSlot = workSlot;
        this.episode = episode;
    }

    @Override
    public Set<IWorkAssignment> getWorkAssignments()
    {
        return assignments;
    }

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
        // Bounds, including whether the end counts as inside, follow the slot's own conventions.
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
        // Reports only the number of assignments, not their content.
        return "TransformedGroupAssignment [slot=" + workSlot + ", episode=" + episode.getId() + ", assignments=" + assignments.size() + "]";
    }

    static TransformedGroupAssignment create(final Set<FixedSlotWorkAssignment> assignments, final IWorkSlot workSlot, final IEpisode episode)
    {
        // ImmutableSet.copyOf takes a snapshot and widens the element type to IWorkAssignment,
        // which compiles because FixedSlotWorkAssignment is an IWorkAssignment.
        return new TransformedGroupAssignment(ImmutableSet.<IWorkAssignment>copyOf(assignments), workSlot, episode);
    }
}
