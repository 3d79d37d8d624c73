package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period;

/**
 * The work per activity, resource and skill; resources may be overbooked.
 */
public interface OverbookedPeriodAssignmentSolution
{
    /**
     * The result may exceed the resource's availability. Unassigned triples give 0.
     */
    float getAssignedWork(int activity, int resource, int skill);
}
