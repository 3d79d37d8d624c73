/*
 * Wraps backlog and calculation metrics in analytics event objects and publishes each one through
 * the injected EventPublisher, one event per call. The publisher is the only state the service
 * holds.
 */
package com.atlassian.rm.jpo.env.analytics;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.rm.jpo.env.analytics.event.BacklogRetrievalEvent;
import com.atlassian.rm.jpo.env.analytics.event.CalculationAnnotationEvent;
import com.atlassian.rm.jpo.env.analytics.event.CalculationFinishedEvent;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Default analytics service implementation for Jira.
 */
@Component ("com.atlassian.rm.jpo.env.analytics.JiraAnalyticsService")
public class JiraAnalyticsService implements EnvironmentAnalyticsService
{

    private final EventPublisher eventPublisher;

    @Autowired
    public JiraAnalyticsService(EventPublisher eventPublisher)
    {
        this.eventPublisher = eventPublisher;
    }

    @Override
    public void publishBacklogRetrievalEvent(long issueCount)
    {
        eventPublisher.publish(new BacklogRetrievalEvent(issueCount));
    }

    @Override
    public void publishCalculationFinishedEvent(long problemTransformationTime, long problemSolvingTime, long solutionTransformationTime)
    {
        // The total is the plain sum of the three phase times, for example 120 + 800 + 80 = 1000,
        // and it goes to the event as the first argument, ahead of the parts.
        long totalTime = problemTransformationTime + problemSolvingTime + solutionTransformationTime;
        eventPublisher.publish(new CalculationFinishedEvent(totalTime, problemTransformationTime, problemSolvingTime, solutionTransformationTime));
    }

    @Override
    public void publishCalculationAnnotations(IRoadmapSchedule schedule)
    {
        // The event's counts are taken from the schedule's violation and warning sets as they
        // stand at this call.
        eventPublisher.publish(CalculationAnnotationEvent.create(schedule));
    }
}
