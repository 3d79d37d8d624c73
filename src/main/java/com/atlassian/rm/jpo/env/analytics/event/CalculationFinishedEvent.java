/*
 * Immutable analytics event, published as rm.jpo.calculation.finished, that holds the durations of
 * a calculation's three phases and their total.
 */
package com.atlassian.rm.jpo.env.analytics.event;

import com.atlassian.analytics.api.annotations.EventName;

@EventName("rm.jpo.calculation.finished")
public class CalculationFinishedEvent
{
    /**
     * The total is stored as given and not checked against the parts; JiraAnalyticsService passes
     * the sum of the three phase times.
     */
    private final long totalTimeInMillis;
    private final long problemTransformationTimeInMillis;
    private final long problemSolvingTimeInMillis;
    private final long solutionTransformationTimeInMillis;

    /**
     * The total comes first, then the phases in the order problem transformation, problem solving,
     * solution transformation. All four are long, so swapped arguments still compile.
     */
    public CalculationFinishedEvent(long totalTimeInMillis, long problemTransformationTimeInMillis, long problemSolvingTimeInMillis, long solutionTransformationTimeInMillis)
    {
        this.totalTimeInMillis = totalTimeInMillis;
        this.problemTransformationTimeInMillis = problemTransformationTimeInMillis;
        this.problemSolvingTimeInMillis = problemSolvingTimeInMillis;
        this.solutionTransformationTimeInMillis = solutionTransformationTimeInMillis;
    }

    public long getTotalTimeInMillis()
    {
        return totalTimeInMillis;
    }

    public long getProblemTransformationTimeInMillis()
    {
        return problemTransformationTimeInMillis;
    }

    public long getProblemSolvingTimeInMillis()
    {
        return problemSolvingTimeInMillis;
    }

    public long getSolutionTransformationTimeInMillis()
    {
        return solutionTransformationTimeInMillis;
    }
}
