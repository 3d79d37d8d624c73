/*
 * Holds a generated time plan, set of resource groups and backlog exactly as passed to the
 * constructor, and returns those same instances from the getters. The processing definition and
 * the statistics are built anew on every call. Violations and warnings are always empty, so a
 * generated problem never reports annotations.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.ITimePlan;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IBacklog;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IRoadmapProblemStatistics;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.RoadmapProblemStatistics;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Set;

public class GeneratedRoadmapProblem implements IRoadmapProblem
{

    private final ITimePlan timePlan;

    private final IBacklog backlog;

    private final Set<IResourceGroup> resourceGroups;

    public GeneratedRoadmapProblem(final ITimePlan timePlan, final Set<IResourceGroup> resourceGroups, final IBacklog backlog)
    {
        this.timePlan = timePlan;
        this.resourceGroups = resourceGroups;
        this.backlog = backlog;
    }

    @Override
    public IBacklog getBacklog()
    {
        return backlog;
    }

    @Override
    public Set<IResourceGroup> getResourceGroups()
    {
        return resourceGroups;
    }

    @Override
    public ITimePlan getTimePlan()
    {
        return timePlan;
    }

    @Override
    public IProcessingDefinition getProcessingDefinition()
    {
        // Each call creates a new DummyProcessingDefinition, so two calls return distinct objects.
        return new DummyProcessingDefinition();
    }

    @Override
    public IRoadmapProblemStatistics getRoadmapStatistics()
    {
        // Statistics are not cached. Each call recomputes them from a fresh HashSet copy of the
        // backlog's processing items together with the stored groups.
        return RoadmapProblemStatistics.createInstance(Sets.newHashSet(getBacklog().getProcessingItems()),
                getResourceGroups());
    }

    @Override
    public Set<IScheduleViolation> getViolations()
    {
        // Collections.emptySet is immutable and shared; getWarnings below behaves the same way.
        return Collections.emptySet();
    }

    @Override
    public Set<IScheduleWarning> getWarnings()
    {
        return Collections.emptySet();
    }
}
