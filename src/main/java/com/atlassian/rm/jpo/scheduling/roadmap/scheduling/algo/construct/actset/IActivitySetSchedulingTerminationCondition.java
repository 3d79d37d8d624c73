package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset;

/**
 * Ends the search for a schedule of an activity set.
 */
public interface IActivitySetSchedulingTerminationCondition
{
    /**
     * The last time step a schedule may use.
     */
    int getUpperTimeBound();
}
