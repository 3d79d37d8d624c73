package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * The LP variables of an activity assignment problem that may overbook: the problem's variables
 * for work within availability, followed by one variable each for the overbooked work.
 */
class OverbookedActivityAssignmentProblemVariables extends ActivityAssignmentProblemVariables
{
    OverbookedActivityAssignmentProblemVariables(final ActivityAssignmentProblem problem,
            final List<IndexedOverbookableResourceSkillVariable> variables)
    {
        super(problem, variables);
    }

    List<IndexedOverbookableResourceSkillVariable> getOverbookWorkVariables()
    {
        // Rebuilt on every call by filtering the full variable list.
        final List<IndexedOverbookableResourceSkillVariable> overbooked = Lists.newArrayList();
        for (final IndexedOverbookableResourceSkillVariable variable : getVariables())
        {
            if (variable.isOverbooked())
            {
                overbooked.add(variable);
            }
        }
        return overbooked;
    }

    /**
     * The index of the variable within availability; the overbooked one follows after all of
     * those.
     */
    int getLimitedIndex(final int resource, final int skill)
    {
        return problem.getVariableIndexOrMinusOne(resource, skill);
    }

    int getOverbookedIndex(final int resource, final int skill)
    {
        final int index = problem.getVariableIndexOrMinusOne(resource, skill);
        // A missing pair keeps its -1. Otherwise, with 3 problem variables, limited index 2 maps
        // to 5.
        return index < 0 ? index : problem.getVariables().size() + index;
    }

    static List<IndexedOverbookableResourceSkillVariable> createWorkVariables(final ActivityAssignmentProblem problem)
    {
        final List<IndexedOverbookableResourceSkillVariable> variables = createVariables(problem, 0, false);
        // The order must match getOverbookedIndex. Limited work takes indices 0 to n - 1 and
        // overbooked work takes n to 2n - 1.
        variables.addAll(createVariables(problem, problem.getVariables().size(), true));
        return variables;
    }

    static OverbookedActivityAssignmentProblemVariables create(final ActivityAssignmentProblem problem)
    {
        return new OverbookedActivityAssignmentProblemVariables(problem, createWorkVariables(problem));
    }
}
