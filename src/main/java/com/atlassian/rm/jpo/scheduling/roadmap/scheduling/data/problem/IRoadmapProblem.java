/*
 * Bundles the input of one scheduling run: the backlog to plan, the teams that do the work, the
 * time plan, the processing settings and statistics, along with the violations and warnings about
 * that input.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.ITimePlan;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IBacklog;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IRoadmapProblemStatistics;

import java.util.Set;

/**
 * Everything the scheduler needs: the backlog, the teams, the time plan and the processing
 * settings.
 */
public interface IRoadmapProblem
{
    IBacklog getBacklog();

    /**
     * Each group carries its own resources and slots definition, so different teams can use
     * different slot definitions.
     */
    Set<IResourceGroup> getResourceGroups();

    ITimePlan getTimePlan();

    IProcessingDefinition getProcessingDefinition();

    IRoadmapProblemStatistics getRoadmapStatistics();

    /**
     * The violations found before scheduling.
     */
    Set<IScheduleViolation> getViolations();

    Set<IScheduleWarning> getWarnings();
}
