/*
 * Builds the REST answer from a plan and its transformed solution. It walks the plan's work items
 * in order and keeps each one that has a start, a violation or a warning, while assignments,
 * bottlenecks and the version pass through unchanged.
 */
package com.alnono.roadmap.common.rest.entities.scheduling;

import com.alnono.roadmap.common.data.entities.plans.SchedulingPlan;
import com.alnono.roadmap.common.data.entities.workitems.SchedulingWorkItem;
import com.alnono.roadmap.common.scheduling.retrafo.solution.IPlanSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.SetMultimap;

import java.util.List;

/**
 * The REST form of a plan's solution: the plan's work items in its order that are scheduled or have violations or
 * warnings, those found before scheduling included (the engine's schedule carries them).
 */
public final class RestSchedulingSolutionFactory
{
    private RestSchedulingSolutionFactory()
    {
    }

    public static RestSchedulingSolution create(final SchedulingPlan plan, final IPlanSolution solution, final IRoadmapProblem problem)
    {
        final SetMultimap<String, String> violations = solution.getViolations();
        final List<RestWorkItemSchedule> workItems = Lists.newArrayList();
        for (final SchedulingWorkItem workItem : plan.getWorkItems())
        {
            final String id = workItem.getId();
            // An item that has only violations or warnings still gets an entry, and the map
            // lookups give it a null start and end.
            if (solution.getStarts().containsKey(id) || violations.containsKey(id) || solution.getWarnings().containsKey(id))
            {
                // SetMultimap.get returns an empty set for an id without entries, so copyOf yields
                // an empty, fixed set rather than null.
                workItems.add(new RestWorkItemSchedule(id, solution.getStarts().get(id), solution.getEnds().get(id), ImmutableSet.copyOf(violations.get(id)),
                        ImmutableSet.copyOf(solution.getWarnings().get(id))));
            }
        }
        return new RestSchedulingSolution(solution.getVersion(), solution.getAssignments(), workItems, solution.getBottlenecks());
    }
}
