/*
 * Carries a finished schedule in plan ids and epoch milliseconds, as
 * RoadmapToPlanSolutionTransformer produces it and RestSchedulingSolutionFactory reads it. Impl is
 * a plain holder of what its constructor receives.
 */
package com.alnono.roadmap.common.scheduling.retrafo.solution;

import com.alnono.roadmap.common.rest.entities.scheduling.RestSchedulingAssignment;
import com.alnono.roadmap.common.rest.entities.scheduling.RestSlotBottleneck;
import com.google.common.collect.SetMultimap;

import java.util.List;
import java.util.Map;

/**
 * A schedule in the plan's terms: for the plan's version, the start and end (epoch milliseconds, the end
 * exclusive) of each scheduled work item, who works on what when, the violations and warnings by work item, and the
 * bottlenecks of the teams' slots.
 */
public interface IPlanSolution
{
    /**
     * The plan version the schedule was calculated for, passed through unchanged into the REST
     * solution.
     */
    long getVersion();

    /**
     * Keyed by work item id; in the transformer's output it has the same keys as getEnds.
     */
    Map<String, Long> getStarts();

    Map<String, Long> getEnds();

    List<RestSchedulingAssignment> getAssignments();

    /**
     * Maps work item ids to violation type names. As a SetMultimap it holds a given type once per
     * item, and an id without violations returns an empty set.
     */
    SetMultimap<String, String> getViolations();

    /**
     * Same shape as the violations, but holding warning type names.
     */
    SetMultimap<String, String> getWarnings();

    List<RestSlotBottleneck> getBottlenecks();

    /**
     * Stores the given maps, lists and multimaps themselves, without copying, so later changes to
     * them show through the getters.
     */
    class Impl implements IPlanSolution
    {
        private final long version;
        private final Map<String, Long> starts;
        private final Map<String, Long> ends;
        private final List<RestSchedulingAssignment> assignments;
        private final SetMultimap<String, String> violations;
        private final SetMultimap<String, String> warnings;
        private final List<RestSlotBottleneck> bottlenecks;

        public Impl(final long version, final Map<String, Long> starts, final Map<String, Long> ends, final List<RestSchedulingAssignment> assignments,
                final SetMultimap<String, String> violations, final SetMultimap<String, String> warnings, final List<RestSlotBottleneck> bottlenecks)
        {
            this.version = version;
            this.starts = starts;
            this.ends = ends;
            this.assignments = assignments;
            this.violations = violations;
            this.warnings = warnings;
            this.bottlenecks = bottlenecks;
        }

        @Override
        public long getVersion()
        {
            return version;
        }

        @Override
        public Map<String, Long> getStarts()
        {
            return starts;
        }

        @Override
        public Map<String, Long> getEnds()
        {
            return ends;
        }

        @Override
        public List<RestSchedulingAssignment> getAssignments()
        {
            return assignments;
        }

        @Override
        public SetMultimap<String, String> getViolations()
        {
            return violations;
        }

        @Override
        public SetMultimap<String, String> getWarnings()
        {
            return warnings;
        }

        @Override
        public List<RestSlotBottleneck> getBottlenecks()
        {
            return bottlenecks;
        }
    }
}
