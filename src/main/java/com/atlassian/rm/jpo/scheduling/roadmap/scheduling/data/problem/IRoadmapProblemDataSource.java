package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem;

/**
 * Where a solver takes the problem it solves from.
 */
public interface IRoadmapProblemDataSource
{
    IRoadmapProblem getRoadmapProblem();
}
