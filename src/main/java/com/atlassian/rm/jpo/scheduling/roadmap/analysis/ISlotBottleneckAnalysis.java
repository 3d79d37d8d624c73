package com.atlassian.rm.jpo.scheduling.roadmap.analysis;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;

/**
 * Finds how much work waits for each team's work slots in a schedule.
 */
public interface ISlotBottleneckAnalysis
{
    /**
     * The schedule is read, not changed.
     */
    ISlotBottleneckResult calculateSlotBottlenecks(IRoadmapProblem problem, IRoadmapSchedule schedule);
}
