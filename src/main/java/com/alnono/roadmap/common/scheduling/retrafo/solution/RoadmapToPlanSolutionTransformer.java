/*
 * Translates the engine's IRoadmapSchedule into an IPlanSolution. transform walks every episode's
 * item schedules to fill start and end instants and the assignments of each resource, then
 * collects violation and warning type names by item. Finally it has SlotBottleneckAnalysis compute
 * the bottlenecks, then converts and sorts them. Every time step goes through the one
 * ITimeTransformer, so its zero day decides every instant produced.
 */
package com.alnono.roadmap.common.scheduling.retrafo.solution;

import com.alnono.roadmap.common.rest.entities.scheduling.RestSchedulingAssignment;
import com.alnono.roadmap.common.rest.entities.scheduling.RestSlotBottleneck;
import com.alnono.roadmap.common.scheduling.common.ITimeTransformer;
import com.atlassian.rm.jpo.scheduling.roadmap.analysis.SlotBottleneckAnalysis;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IEpisodeSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IItemSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ResourceType;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;

import javax.annotation.concurrent.Immutable;

/**
 * The engine's schedule in the plan's terms: time steps become the instants of their days, an item or slot ends at
 * the start of the day after its last, a skill is the resource type's id (none for any member's work).
 */
@Immutable
public class RoadmapToPlanSolutionTransformer
{
    private final ITimeTransformer timeTransformer;

    public RoadmapToPlanSolutionTransformer(final ITimeTransformer timeTransformer)
    {
        this.timeTransformer = timeTransformer;
    }

    /**
     * The version is not read from the schedule; the caller supplies it, and it is stored as
     * given.
     */
    public IPlanSolution transform(final long version, final IRoadmapSchedule schedule, final IRoadmapProblem problem)
    {
        // Linked maps keep the order in which item schedules were met. If the same id shows up
        // again, its later start and end replace the earlier ones, while the key keeps its first
        // position.
        final Map<String, Long> starts = Maps.newLinkedHashMap();
        final Map<String, Long> ends = Maps.newLinkedHashMap();
        final List<RestSchedulingAssignment> assignments = Lists.newArrayList();
        final SetMultimap<String, String> violations = HashMultimap.create();
        final SetMultimap<String, String> warnings = HashMultimap.create();
        for (final IEpisodeSchedule episodeSchedule : schedule.getEpisodeSchedules())
        {
            // Sets.union is a view over both sets, built without a copy; an item schedule found in
            // both is visited once.
            for (final IItemSchedule itemSchedule : Sets.union(episodeSchedule.getUnstructuredItemSchedules(), episodeSchedule.getActivitySetSchedules()))
            {
                starts.put(itemSchedule.getId(), timeTransformer.getInstant(itemSchedule.getStart()));
                // Engine ends are inclusive steps. With zero at day D, start step 3 and end step 5
                // give midnight of D+3 and midnight of D+6, covering three days.
                ends.put(itemSchedule.getId(), timeTransformer.getInstant(itemSchedule.getEnd() + 1));
                for (final IWorkAssignment assignment : itemSchedule.getWorkAssignments())
                {
                    // Each work assignment becomes one row with the item id, the resource id, the
                    // skill and the slot's bounds, converted the same way as the item's.
                    assignments.add(new RestSchedulingAssignment(itemSchedule.getId(), assignment.getResource().getId(), skillOf(assignment.getResourceType()),
                            timeTransformer.getInstant(assignment.getWorkSlot().getStart()), timeTransformer.getInstant(assignment.getWorkSlot().getEnd() + 1)));
                }
            }
        }
        for (final IScheduleViolation violation : schedule.getViolations())
        {
            // Types are stored by enum name. HashMultimap keeps one entry per item and name, so a
            // repeated violation of one type collapses into one.
            violations.put(violation.getItemId(), violation.getViolationType().name());
        }
        for (final IScheduleWarning warning : schedule.getWarnings())
        {
            warnings.put(warning.getItemId(), warning.getWarningType().name());
        }
        return new IPlanSolution.Impl(version, starts, ends, assignments, violations, warnings, getBottlenecks(schedule, problem));
    }

    private List<RestSlotBottleneck> getBottlenecks(final IRoadmapSchedule schedule, final IRoadmapProblem problem)
    {
        final List<RestSlotBottleneck> bottlenecks = Lists.newArrayList();
        // Runs the analysis on the problem and the schedule; each entry maps one work slot to its
        // amounts per resource type.
        for (final Map.Entry<IWorkSlot, PositivePrimitivesMap<IResourceType>> slot : new SlotBottleneckAnalysis().calculateSlotBottlenecks(problem, schedule)
                .getSlotBottlenecks().entrySet())
        {
            // A TreeMap orders the eligible work by resource type id.
            final Map<String, Float> eligibleWork = Maps.newTreeMap();
            for (final IResourceType type : slot.getValue().keySet())
            {
                eligibleWork.put(type.getId(), slot.getValue().get(type));
            }
            bottlenecks.add(new RestSlotBottleneck(slot.getKey().getGroupId(), timeTransformer.getInstant(slot.getKey().getStart()),
                    timeTransformer.getInstant(slot.getKey().getEnd() + 1), eligibleWork));
        }
        // Orders by team id, and within a team by slot start. List.sort is stable, so entries with
        // equal team and start keep their relative order.
        bottlenecks.sort((a, b) -> a.getTeamId().equals(b.getTeamId()) ? Long.compare(a.getStart(), b.getStart()) : a.getTeamId().compareTo(b.getTeamId()));
        return bottlenecks;
    }

    private static String skillOf(final IResourceType type)
    {
        // Compares against ResourceType.DUMMY_TYPE with equals; any other type passes its own id.
        return ResourceType.DUMMY_TYPE.equals(type) ? null : type.getId();
    }
}
