/*
 * Supplies a fixed setting: at most 100 resource combinations are tried per stage of an item on
 * one team.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.solver;

import javax.annotation.concurrent.Immutable;

/**
 * The settings used when none are given.
 */
@Immutable
public class DefaultSolverConfiguration implements SolverConfiguration
{
    private static final int MAX_TEST_ASSIGNMENTS_PER_TEAM_STAGE = 100;

    @Override
    public int getMaxTestAssignmentsPerTeamStage()
    {
        return MAX_TEST_ASSIGNMENTS_PER_TEAM_STAGE;
    }
}
