package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySetSchedule;
import com.google.common.base.Optional;

/**
 * Schedules an activity set if it fits before the problem's upper time bound, and then takes its
 * work from the resources.
 */
public interface IOptionalActivitySetScheduler
{
    /**
     * Absent when no pool gives a schedule within the bound; only a present result takes work from
     * the resources.
     */
    Optional<IActivitySetSchedule> scheduleActivitySetWithTimeLimit(IActivitySetSchedulingProblem problem) throws InterruptedException;
}
