package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.ItemNotSchedulableException;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.ReachedPlanningHorizonException;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySetSchedule;

/**
 * Schedules an activity set that must be placed, and takes its work from the resources.
 */
public interface IEnforcedActivitySetScheduler
{
    /**
     * The result is not optional, so a set that cannot be placed is reported through the declared
     * exceptions.
     */
    IActivitySetSchedule scheduleActivitySet(IActivitySetSchedulingProblem problem)
            throws ItemNotSchedulableException, InterruptedException, ReachedPlanningHorizonException;
}
