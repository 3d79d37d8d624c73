package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.solver;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblemDataSource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;
import com.google.common.base.Optional;

/**
 * Solves a roadmap planning problem: the schedule of its items.
 */
public interface IRoadmapPlanningProblemSolver
{
    /**
     * InterruptedException reports cancellation by thread interrupt. Absent means no schedule was
     * produced.
     */
    Optional<IRoadmapSchedule> solveRoadmapPlanningProblem(IRoadmapProblemDataSource dataSource) throws InterruptedException;
}
