package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period;

/**
 * Picks the resource sets to try for an activity.
 */
interface Sampling
{
    /**
     * Each row is one set of resource indices; no row means no resource can take the activity.
     */
    int[][] selectResourcesBatch(int activity, float[] availabilities, PeriodAssignmentProblem problem);
}
