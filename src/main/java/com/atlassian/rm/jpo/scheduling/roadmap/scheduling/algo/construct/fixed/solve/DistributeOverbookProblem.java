/*
 * Extends a work-maximizing linear problem with an unrestricted copy of every work variable and
 * two distribution variables for every unordered pair of resources. The copies let the solver book
 * work beyond resource limits, and the distribution variables let it spread that overbooking
 * across resources. create builds the copies and the pair index map from the MaximizeWorkProblem.
 * Variables are laid out with limited variables first, overbooked copies next and distribution
 * variables last. The solver reads every index from here to fill coefficient rows of length
 * getVariableCount.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.uncommons.maths.combinatorics.CombinationGenerator;

class DistributeOverbookProblem extends BaseProblem
{
    /**
     * Source of the limited variables, resource limits and base variable count; every index in
     * this problem is laid out relative to it.
     */
    private final MaximizeWorkProblem maxWorkProblem;
    private final Set<DecisionVariable> overbookedVariables;
    /**
     * Insertion-ordered map from each resource pair to the indices of its two distribution
     * variables; its iteration order fixes the order of the distribution constraints.
     */
    private final LinkedHashMap<Pair<IWorkResource, IWorkResource>, Pair<Integer, Integer>> pairs;
    private final float validWork;

    DistributeOverbookProblem(Set<DecisionVariable> overbookedVariables
            , LinkedHashMap<Pair<IWorkResource, IWorkResource>, Pair<Integer, Integer>> pairs
            , float validWork, MaximizeWorkProblem maximizeWorkProblem)
    {
        // The base class receives the union view of limited and overbooked variables, while items,
        // slot, resources and demands are reused unchanged from the wrapped problem.
        super(Sets.union(maximizeWorkProblem.getWorkDecisionVariables(), overbookedVariables)
                , maximizeWorkProblem.getItems(), maximizeWorkProblem.getWorkSlot(), maximizeWorkProblem.getResources()
                , maximizeWorkProblem.getDemands());
        this.maxWorkProblem = maximizeWorkProblem;
        this.pairs = pairs;
        this.validWork = validWork;
        this.overbookedVariables = overbookedVariables;
    }

    @Override
    Set<DecisionVariable> getWorkDecisionVariables()
    {
        return Sets.union(maxWorkProblem.getWorkDecisionVariables(), overbookedVariables);
    }

    /**
     * Collects both indices of every pair; with no pairs (fewer than two resources) the set is
     * empty and the objective has no distribution terms.
     */
    Set<Integer> getDistributionIndices()
    {
        Set<Integer> indices = Sets.newHashSet();
        for (Pair<Integer, Integer> pair : pairs.values())
        {
            indices.add(pair.getLeft());
            indices.add(pair.getRight());
        }
        return indices;
    }

    @Override
    Set<DecisionVariable> getLimitedVariablesForResource(String resourceId)
    {
        return maxWorkProblem.getLimitedVariablesForResource(resourceId);
    }

    @Override
    int getVariableCount()
    {
        // Example: 3 base variables and 3 resources (3 pairs) give 3 * 2 + 2 * 3 = 12 columns:
        // limited 0..2, overbooked 3..5, distribution 6..11.
        return maxWorkProblem.getVariableCount() * 2 + 2 * pairs.size();
    }

    Iterable<Pair<IWorkResource, IWorkResource>> getResourcePairs()
    {
        // Copies the keys into a list, so callers iterate a snapshot in insertion order.
        return Lists.newArrayList(pairs.keySet());
    }

    int getPairCount()
    {
        return pairs.size();
    }

    Pair<Integer, Integer> getDistributionIndices(Pair<IWorkResource, IWorkResource> resourcePair)
    {
        return pairs.get(resourcePair);
    }

    Set<DecisionVariable> getUnlimitedDecisionVariables(final String resourceId)
    {
        // Returns a live filtered view, not a copy, matching overbooked variables by resource id.
        return Sets.filter(overbookedVariables, new Predicate<DecisionVariable>()
        {
            @Override
            public boolean apply(DecisionVariable decisionVariable)
            {
                return resourceId.equals(decisionVariable.getResource().getId());
            }
        });
    }

    Set<DecisionVariable> getLimitedVariables()
    {
        return maxWorkProblem.getWorkDecisionVariables();
    }

    double getValidWork()
    {
        return validWork;
    }

    static DistributeOverbookProblem create(MaximizeWorkProblem maxWorkProblem, float validWorkSum)
    {
        return new DistributeOverbookProblem(createOverbookVariables(maxWorkProblem.getWorkDecisionVariables()), createResourcePairMap(maxWorkProblem)
                , validWorkSum, maxWorkProblem);
    }

    private static LinkedHashMap<Pair<IWorkResource, IWorkResource>, Pair<Integer, Integer>> createResourcePairMap(MaximizeWorkProblem problem)
    {
        // With fewer than two resources there is no pair, so no generator is built and the problem
        // gets no distribution variables.
        if (problem.getResources().size() < 2)
        {
            return Maps.newLinkedHashMap();
        }
        LinkedHashMap<Pair<IWorkResource, IWorkResource>, Pair<Integer, Integer>> resourcePairMap = Maps.newLinkedHashMap();
        // Yields each unordered 2-combination once, so a pair (A, B) appears but (B, A) does not.
        CombinationGenerator<IWorkResource> generator = new CombinationGenerator<IWorkResource>(problem.getResources(), 2);
        while (generator.hasMore())
        {
            List<IWorkResource> nextPair = generator.nextCombinationAsList();
            // distribution variables follow the limited and overbooked variables, two per pair
            int nextIndex = problem.getVariableCount() * 2 + 2 * resourcePairMap.size();
            resourcePairMap.put(new ImmutablePair<IWorkResource, IWorkResource>(nextPair.get(0), nextPair.get(1))
                    , new ImmutablePair<Integer, Integer>(nextIndex, nextIndex + 1));
        }
        return resourcePairMap;
    }

    private static Set<DecisionVariable> createOverbookVariables(Set<DecisionVariable> limitedVariables)
    {
        Set<DecisionVariable> unlimitedVariables = Sets.newHashSet();
        for (DecisionVariable limitedVariable : limitedVariables)
        {
            // Each copy keeps resource, type, item, assignment, group and stage; only its index is
            // shifted by the number of limited variables, so limited indices 0..2 give copies at
            // 3..5.
            unlimitedVariables.add(new DecisionVariable(limitedVariable.getResource(), limitedVariable.getResourceType(), limitedVariable.getProcessingItem()
                    , limitedVariable.getAssignmentId(), limitedVariables.size() + limitedVariable.getIndex(), limitedVariable.getResourceGroup()
                    , limitedVariable.getProcessingStage()));
        }
        return unlimitedVariables;
    }
}
