package com.alnono.roadmap.common.scheduling.trafo.backlog;

import com.alnono.roadmap.common.data.entities.workitems.SchedulingWorkItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.ITimePlan;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IBacklog;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.google.common.collect.BiMap;

import java.util.Set;

/**
 * The backlog of a plan's processing items: ordered by priority, with the dependencies between them that the plan's
 * work items and their hierarchy define.
 */
public final class BacklogFactory
{
    private BacklogFactory()
    {
    }

    /**
     * The warnings come from the dependency graph built here; the violations come from the caller
     * and are passed on.
     */
    public static IBacklog createBacklog(final JpoDependencyGraph structure, final BiMap<IProcessingItem, SchedulingWorkItem> mapping,
            final ITimePlan timePlan, final Set<IScheduleViolation> violations)
    {
        // Item dependencies are derived from the work item graph through the mapping.
        final SchedulingDependencyGraph dependencies = SchedulingDependencyGraph.createInstance(structure, mapping, timePlan);
        return Backlog.createInstance(dependencies, violations, dependencies.getWarnings());
    }
}
