/*
 * Pairs an assignment candidate with the work slot in which the search continues. The search time
 * is the slot's start, and completeness is taken from the candidate. create builds the start state
 * of one resource combination: every stage task problem keeps its full demand, nothing is assigned
 * yet, and the state begins at the first work slot open at the given time.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.act.StageTaskProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.search.AssignmentCandidate;
import com.atlassian.rm.jpo.scheduling.util.RmSortableUtils;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.search.SearchState;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * A candidate of the assignment search together with the work slot it continues in.
 */
@Immutable
class AssignmentSearchState implements SearchState<AssignmentCandidate>
{
    private final AssignmentCandidate candidate;
    private final IWorkSlot slot;

    AssignmentSearchState(final AssignmentCandidate candidate, final IWorkSlot slot)
    {
        this.candidate = candidate;
        this.slot = slot;
    }

    @Override
    public AssignmentCandidate getCandidate()
    {
        return candidate;
    }

    @Override
    public int getTime()
    {
        // The search orders states by this value, so a state reports the start of the slot it is
        // in rather than the time it was created for.
        return slot.getStart();
    }

    @Override
    public boolean isComplete()
    {
        return candidate.isComplete();
    }

    IWorkSlot getSlot()
    {
        return slot;
    }

    /**
     * The start state of a resource combination (one subset per stage task problem) at the given
     * time, with all demand open.
     */
    static AssignmentSearchState create(final List<Set<AssignmentResource>> combination, final BoundAssignmentProblem problem,
            final int time)
    {
        final List<PositivePrimitivesMap<IResourceType>> demands = Lists.newArrayList();
        final StringBuilder orderKey = new StringBuilder();
        // Entry i of the combination is paired with stage task problem i, so the combination must
        // not have more entries than the problem has stage task problems; otherwise get(i) throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < combination.size(); i++)
        {
            final StageTaskProblem stageTaskProblem = problem.getStageTaskProblems().get(i);
            demands.add(stageTaskProblem.getDemand());
            // Sorting makes the key independent of the set's iteration order. For example, subsets
            // {r2, r1} and {r3} with sort keys r1 = a, r2 = b and r3 = c give the key "a,b,|c,|".
            for (final AssignmentResource resource : RmSortableUtils.sort(combination.get(i)))
            {
                orderKey.append(resource.getSortKey()).append(',');
            }
            // The bar closes each subset, so "a,|b,|" (one resource in each of two subsets)
            // differs from "a,b,|" (two resources in one subset).
            orderKey.append('|');
        }
        // The demands start out as the full stage task demands, and the set of work assignments
        // starts empty.
        final AssignmentCandidate candidate = new AssignmentCandidate(combination, demands, Collections.<IWorkAssignment>emptySet(),
                orderKey.toString());
        // The state starts in the first work slot that the group offers for work released at this
        // time.
        return new AssignmentSearchState(candidate, problem.getFirstSlot(time));
    }

    @Override
    public String toString()
    {
        return "AssignmentSearchState [slot=" + slot + ", candidate=" + candidate + "]";
    }
}
