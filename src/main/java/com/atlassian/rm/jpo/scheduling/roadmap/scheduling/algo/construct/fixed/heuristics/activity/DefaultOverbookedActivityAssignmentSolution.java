/*
 * Presents the values of an overbooking LP as loads per resource and skill plus the total
 * overbooked work. Each load adds two positions of the value vector, both found through the
 * variables object: the index within availability and its overbooked counterpart. The total is
 * either passed in or summed from the overbooked variables.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity;

import javax.annotation.concurrent.Immutable;

/**
 * LP values of an overbooking assignment: a load is the work within availability plus the
 * overbooked work of the pair.
 */
@Immutable
class DefaultOverbookedActivityAssignmentSolution implements OverbookedActivityAssignmentSolution
{
    private final float[] values;
    /**
     * Returned as is by getOverbookedSum; it is not checked against values.
     */
    private final float overbookedSum;
    private final OverbookedActivityAssignmentProblemVariables variables;

    private DefaultOverbookedActivityAssignmentSolution(final float[] values, final float overbookedSum,
            final OverbookedActivityAssignmentProblemVariables variables)
    {
        this.values = values;
        this.overbookedSum = overbookedSum;
        this.variables = variables;
    }

    @Override
    public int getResources()
    {
        return variables.getResources();
    }

    @Override
    public int getSkills()
    {
        return variables.getSkills();
    }

    @Override
    public float getLoad(final int resource, final int skill)
    {
        final int limited = variables.getLimitedIndex(resource, skill);
        // With a problem of 3 variables and the pair at index 1, the overbooked index is 3 + 1 =
        // 4, so load = values[1] + values[4]. A pair without variable (-1) gives 0 and neither
        // position is read.
        return limited < 0 ? 0f : values[limited] + values[variables.getOverbookedIndex(resource, skill)];
    }

    @Override
    public float getOverbookedSum()
    {
        return overbookedSum;
    }

    @Override
    public String toString()
    {
        return "OverbookedActivityAssignmentSolution [overbooked=" + overbookedSum + "]";
    }

    static OverbookedActivityAssignmentSolution create(final float[] values, final float overbookedSum,
            final OverbookedActivityAssignmentProblemVariables variables)
    {
        return new DefaultOverbookedActivityAssignmentSolution(values, overbookedSum, variables);
    }

    /**
     * The overbooked sum is taken from the values, since the objective also holds other terms.
     */
    static OverbookedActivityAssignmentSolution create(final float[] values, final DistributedOverbookedActivityAssignmentProblemVariables variables)
    {
        float overbookedSum = 0f;
        // Only the overbooked work variables count; the distribution variables kept after the work
        // variables are not part of this sum.
        for (final IndexedOverbookableResourceSkillVariable variable : variables.getOverbookWorkVariables())
        {
            overbookedSum += values[variable.getIndex()];
        }
        return new DefaultOverbookedActivityAssignmentSolution(values, overbookedSum, variables);
    }
}
