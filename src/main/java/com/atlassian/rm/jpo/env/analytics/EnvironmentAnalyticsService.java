/*
 * Has one publish method per event: backlog retrieval with its issue count, a finished calculation
 * with its three phase times, and the annotations of a roadmap schedule.
 */
package com.atlassian.rm.jpo.env.analytics;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;

/**
 * Publishes the plug-in's analytics events.
 */
public interface EnvironmentAnalyticsService
{
    void publishBacklogRetrievalEvent(long issueCount);

    void publishCalculationFinishedEvent(long problemTransformationTime, long problemSolvingTime, long solutionTransformationTime);

    void publishCalculationAnnotations(IRoadmapSchedule schedule);
}
