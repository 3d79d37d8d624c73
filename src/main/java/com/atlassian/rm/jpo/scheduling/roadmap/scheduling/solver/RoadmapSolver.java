/*
 * Wraps a greedy roadmap scheduler built by createInstance from the configuration and calculation
 * state, and hands it the roadmap problem of each data source.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.solver;

import com.atlassian.rm.jpo.scheduling.calculation.CalculationState;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.IRoadmapScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.GreedyRoadmapScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblemDataSource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;
import com.google.common.base.Optional;

/**
 * Solves with the greedy scheduler, configured and watched (progress, cancellation) by the given state.
 */
public class RoadmapSolver implements IRoadmapPlanningProblemSolver
{
    private final IRoadmapScheduler scheduler;

    private RoadmapSolver(final IRoadmapScheduler scheduler)
    {
        this.scheduler = scheduler;
    }

    @Override
    public Optional<IRoadmapSchedule> solveRoadmapPlanningProblem(final IRoadmapProblemDataSource dataSource) throws InterruptedException
    {
        // Optional.of rejects null, so the result is always present and a null schedule fails with
        // a NullPointerException.
        return Optional.of(scheduler.schedule(dataSource.getRoadmapProblem()));
    }

    /**
     * The only way to build a solver, since the constructor is private.
     */
    public static IRoadmapPlanningProblemSolver createInstance(final SolverConfiguration configuration, final CalculationState calculationState)
    {
        return new RoadmapSolver(GreedyRoadmapScheduler.createInstance(configuration, calculationState));
    }
}
