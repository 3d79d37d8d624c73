package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;
import com.google.common.base.Optional;

/**
 * Schedules as much of an unstructured item as fits before the upper time bound; the schedule
 * tells whether the item is completed. Absent when nothing fits.
 */
public interface OptionalUnstructuredItemScheduler
{
    /**
     * Absent means nothing was placed. A present schedule need not be completed; the schedule
     * itself says so.
     */
    Optional<IUnstructuredItemSchedule> trySchedule(IUnstructuredItemSchedulingProblem problem) throws InterruptedException;
}
