package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.ItemNotSchedulableException;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.ReachedPlanningHorizonException;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;

/**
 * Schedules all open work of an unstructured item that must be placed; work that was placed before
 * a failure stays taken and travels with the exception.
 */
public interface EnforcedUnstructuredItemScheduler
{
    /**
     * Returns only a completed schedule; otherwise throws, and the partial schedule, if any,
     * travels with the exception.
     */
    IUnstructuredItemSchedule schedule(IUnstructuredItemSchedulingProblem problem)
            throws ItemNotSchedulableException, InterruptedException, ReachedPlanningHorizonException;
}
