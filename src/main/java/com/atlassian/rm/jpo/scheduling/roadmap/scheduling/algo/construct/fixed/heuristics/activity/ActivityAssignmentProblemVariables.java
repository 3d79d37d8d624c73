/*
 * Wraps an activity assignment problem with indexed LP variables, one for each resource-skill
 * variable of the problem and in the same position. It answers the queries needed to build
 * constraints: which variables feed a skill's demand and which count against a resource's
 * availability. Variables flagged as overbooked feed demand but are left out of a resource's
 * availability sum. The factory from creates only variables that are not overbooked, starting at
 * index 0. Calling createVariables with a later first index and the flag set yields a further
 * block.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * The LP variables of an activity assignment problem: one per variable of the problem, at the same
 * index, for work within availability.
 */
class ActivityAssignmentProblemVariables
{
    final ActivityAssignmentProblem problem;
    /**
     * An immutable copy. When built by from, position i in the list holds the variable with index
     * i.
     */
    final List<IndexedOverbookableResourceSkillVariable> variables;

    ActivityAssignmentProblemVariables(final ActivityAssignmentProblem problem, final List<IndexedOverbookableResourceSkillVariable> variables)
    {
        this.problem = problem;
        this.variables = ImmutableList.copyOf(variables);
    }

    List<IndexedOverbookableResourceSkillVariable> getVariables()
    {
        return variables;
    }

    int getVariableCount()
    {
        return variables.size();
    }

    int getSkills()
    {
        return problem.getSkills();
    }

    int getResources()
    {
        return problem.getResources();
    }

    double getDemand(final int skill)
    {
        return problem.getDemand(skill);
    }

    double getAvailability(final int resource)
    {
        return problem.getAvailability(resource);
    }

    /**
     * All variables of the skill; their sum meets the skill's demand.
     */
    List<IndexedOverbookableResourceSkillVariable> getSkillVariables(final int skill)
    {
        // Scans all variables in list order, so each call costs the full variable count and
        // returns them in index order.
        final List<IndexedOverbookableResourceSkillVariable> skillVariables = Lists.newArrayList();
        for (final IndexedOverbookableResourceSkillVariable variable : variables)
        {
            if (variable.getSkill() == skill)
            {
                skillVariables.add(variable);
            }
        }
        return skillVariables;
    }

    /**
     * The resource's variables that count against its availability.
     */
    List<IndexedOverbookableResourceSkillVariable> getResourceVariables(final int resource)
    {
        final List<IndexedOverbookableResourceSkillVariable> resourceVariables = Lists.newArrayList();
        for (final IndexedOverbookableResourceSkillVariable variable : variables)
        {
            if (variable.getResource() == resource && !variable.isOverbooked())
            {
                resourceVariables.add(variable);
            }
        }
        return resourceVariables;
    }

    static ActivityAssignmentProblemVariables from(final ActivityAssignmentProblem problem)
    {
        // Starts at index 0 with the overbooked flag false, so every variable here counts against
        // its resource's availability.
        return new ActivityAssignmentProblemVariables(problem, createVariables(problem, 0, false));
    }

    /**
     * Gives the i-th problem variable the index firstIndex + i. For example, with 6 problem
     * variables, a first block uses indices 0 to 5, and a second block with firstIndex 6 uses
     * indices 6 to 11.
     */
    static List<IndexedOverbookableResourceSkillVariable> createVariables(final ActivityAssignmentProblem problem, final int firstIndex,
            final boolean overbooked)
    {
        final List<IndexedOverbookableResourceSkillVariable> variables = Lists.newArrayList();
        for (int i = 0; i < problem.getVariables().size(); i++)
        {
            final ResourceSkillVariable variable = problem.getVariables().get(i);
            variables.add(new IndexedOverbookableResourceSkillVariable(firstIndex + i, variable.getResource(), variable.getSkill(), overbooked));
        }
        return variables;
    }
}
