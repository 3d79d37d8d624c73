package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.solver;

/**
 * Settings of the scheduling algorithm.
 */
public interface SolverConfiguration
{
    /**
     * At most this many resource combinations are tried for one stage of an item on one team.
     */
    int getMaxTestAssignmentsPerTeamStage();
}
