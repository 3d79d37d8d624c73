/*
 * Holds the work of one period assignment as a map from activity, resource and skill to work, read
 * back by building an equal key.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.annotation.concurrent.Immutable;

/**
 * The assigned work of the variables given; all others have none.
 */
@Immutable
class DefaultOverbookedPeriodAssignmentSolution implements OverbookedPeriodAssignmentSolution
{
    private final Map<ActivityResourceSkillVariable, Float> assignments;

    private DefaultOverbookedPeriodAssignmentSolution(final Map<ActivityResourceSkillVariable, Float> assignments)
    {
        this.assignments = assignments;
    }

    @Override
    public float getAssignedWork(final int activity, final int resource, final int skill)
    {
        // The lookup needs ActivityResourceSkillVariable to compare equal for the same three
        // values. A missing key means no work and gives 0.
        final Float work = assignments.get(new ActivityResourceSkillVariable(activity, resource, skill));
        return work == null ? 0f : work;
    }

    @Override
    public String toString()
    {
        return "OverbookedPeriodAssignmentSolution " + assignments;
    }

    static OverbookedPeriodAssignmentSolution create(final Map<ActivityResourceSkillVariable, Float> assignments,
            final PeriodAssignmentProblem problem)
    {
        // Guava's copy keeps the solution unaffected by later changes to the caller's map.
        return new DefaultOverbookedPeriodAssignmentSolution(ImmutableMap.copyOf(assignments));
    }
}
