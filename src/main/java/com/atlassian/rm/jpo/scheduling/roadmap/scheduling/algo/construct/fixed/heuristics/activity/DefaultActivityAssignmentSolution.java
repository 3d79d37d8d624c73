/*
 * Exposes an LP result vector as a load per resource and skill, taking its dimensions and its
 * index lookup from the problem it was built for.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity;

import javax.annotation.concurrent.Immutable;

/**
 * LP values read through the problem's variable indices; a pair without variable has no load.
 */
@Immutable
class DefaultActivityAssignmentSolution implements ActivityAssignmentSolution
{
    /**
     * Position i holds the value of the problem's i-th variable.
     */
    private final float[] values;
    private final ActivityAssignmentProblem problem;

    private DefaultActivityAssignmentSolution(final float[] values, final ActivityAssignmentProblem problem)
    {
        this.values = values;
        this.problem = problem;
    }

    @Override
    public int getResources()
    {
        return problem.getResources();
    }

    @Override
    public int getSkills()
    {
        return problem.getSkills();
    }

    @Override
    public float getLoad(final int resource, final int skill)
    {
        final int index = problem.getVariableIndexOrMinusOne(resource, skill);
        // A pair with no variable reads -1 and yields 0 without indexing the array, so a resource
        // lacking the skill has load 0.
        return index < 0 ? 0f : values[index];
    }

    static ActivityAssignmentSolution create(final float[] values, final ActivityAssignmentProblemVariables variables)
    {
        // Only the problem behind the variables is kept.
        return new DefaultActivityAssignmentSolution(values, variables.problem);
    }
}
