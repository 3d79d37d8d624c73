/*
 * Lays out the LP vector for overbooking with spread: the work variables within availability and
 * overbooked from the parent layout, then two variables for each unordered pair of resources. The
 * pair lookup maps (resource1, resource2) to a slice of a flat list through a triangular-number
 * formula that matches the loop order in create. The filter methods build new lists from the work
 * variables on each call.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * The variables of an overbooking activity assignment, followed by two distribution variables for
 * each pair of resources, in the order of the pairs (0,1), (0,2), ..., (1,2), ...
 */
class DistributedOverbookedActivityAssignmentProblemVariables extends OverbookedActivityAssignmentProblemVariables
{
    private final List<OverbookedWorkDistributionVariable> distributionVariables;

    private DistributedOverbookedActivityAssignmentProblemVariables(final ActivityAssignmentProblem problem,
            final List<IndexedOverbookableResourceSkillVariable> variables, final List<OverbookedWorkDistributionVariable> distributionVariables)
    {
        super(problem, variables);
        // Copied into an immutable list, so the slices returned by subList stay fixed.
        this.distributionVariables = ImmutableList.copyOf(distributionVariables);
    }

    @Override
    int getVariableCount()
    {
        // Adds the distribution variables after the work variables counted by the parent.
        return super.getVariableCount() + distributionVariables.size();
    }

    List<IndexedOverbookableResourceSkillVariable> getNonOverbookWorkVariables()
    {
        // A new list on each call, so callers may change it without touching the layout.
        final List<IndexedOverbookableResourceSkillVariable> limited = Lists.newArrayList();
        for (final IndexedOverbookableResourceSkillVariable variable : getVariables())
        {
            if (!variable.isOverbooked())
            {
                limited.add(variable);
            }
        }
        return limited;
    }

    List<IndexedOverbookableResourceSkillVariable> getOverbookWorkVariables(final int resource)
    {
        final List<IndexedOverbookableResourceSkillVariable> overbooked = Lists.newArrayList();
        for (final IndexedOverbookableResourceSkillVariable variable : getOverbookWorkVariables())
        {
            if (variable.getResource() == resource)
            {
                overbooked.add(variable);
            }
        }
        return overbooked;
    }

    List<OverbookedWorkDistributionVariable> getOverbookDistributionVariables()
    {
        return distributionVariables;
    }

    /**
     * The two distribution variables of the pair, the first resource's side first.
     */
    List<OverbookedWorkDistributionVariable> getOverbookDistributionVariables(final int resource1, final int resource2)
    {
        final int resources = getResources();
        // Needs resource1 < resource2. The formula counts the pairs in the rows before resource1,
        // then adds the offset within its row; with 4 resources, (1,2) gives 4 - 1 + 0 = 3 and
        // (2,3) gives 8 - 3 + 0 = 5.
        final int pair = resource1 * resources - resource1 * (resource1 + 1) / 2 + (resource2 - resource1 - 1);
        return distributionVariables.subList(2 * pair, 2 * pair + 2);
    }

    static DistributedOverbookedActivityAssignmentProblemVariables create(final ActivityAssignmentProblem problem)
    {
        final List<IndexedOverbookableResourceSkillVariable> variables = createWorkVariables(problem);
        final List<OverbookedWorkDistributionVariable> distributionVariables = Lists.newArrayList();
        final int resources = problem.getResources();
        // n resources have n(n-1)/2 pairs, so 0 or 1 resource gives none. The indices start right
        // after the work variables, two per pair.
        for (int pair = 0; pair < resources * (resources - 1) / 2; pair++)
        {
            distributionVariables.add(new OverbookedWorkDistributionVariable(variables.size() + 2 * pair));
            distributionVariables.add(new OverbookedWorkDistributionVariable(variables.size() + 2 * pair + 1));
        }
        return new DistributedOverbookedActivityAssignmentProblemVariables(problem, variables, distributionVariables);
    }
}
