/*
 * Builds a linear program that extends a work-maximizing problem with an unlimited copy of each of
 * its work variables, plus two difference variables for every unordered pair of resources. create
 * derives the copies and the pair map from a MaximizeWorkProblem and stores the sum of a given
 * slot solution as validWork. The rest of the class answers the index and variable-set queries the
 * LP solver needs. Limited variables keep their indices, copies are shifted by the limited count,
 * and pair indices start after twice the base variable count.
 */
package com.alnono.roadmap.scheduling.algo.construct.fixed.solve;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.alnono.roadmap.scheduling.data.resources.IWorkResource;
import com.alnono.util.RmUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.uncommons.maths.combinatorics.CombinationGenerator;

class DistributeOverbookProblem extends BaseProblem {

    /**
     * Source of the limited variables and the per-resource limits; several queries delegate to it.
     */
    private final MaximizeWorkProblem maxWorkProblem;
    /**
     * Unlimited copies of the limited variables. getLimitedVariablesForResource never returns
     * them, so availability caps do not apply to them.
     */
    private final Set<DecisionVariable> overbookedVariables;

    // every Pair of resources is assigned two indices, i.e. difference variables
    private final LinkedHashMap<Pair<IWorkResource, IWorkResource>, Pair<Integer, Integer>> pairs;
    /**
     * Sum of the slot solution passed to create, stored as a float and widened to double by
     * getValidWork.
     */
    private final float validWork;

    DistributeOverbookProblem(Set<DecisionVariable> overbookedVariables, LinkedHashMap<Pair<IWorkResource, IWorkResource>, Pair<Integer, Integer>> pairs, float validWork, MaximizeWorkProblem maximizeWorkProblem) {
        super(Sets.union(maximizeWorkProblem.getWorkDecisionVariables(), overbookedVariables),
                maximizeWorkProblem.getItems(), maximizeWorkProblem.getWorkSlot(), maximizeWorkProblem.getResources());
        this.maxWorkProblem = maximizeWorkProblem;
        this.pairs = pairs;
        this.validWork = validWork;
        this.overbookedVariables = overbookedVariables;
    }

    @Override
    Set<DecisionVariable> getWorkDecisionVariables() {
        // Sets.union returns an unmodifiable live view, so later changes to either underlying set
        // show through.
        return Sets.union(maxWorkProblem.getWorkDecisionVariables(), overbookedVariables);
    }

    /**
     * Collects both indices of every pair. With fewer than two resources there are no pairs, so
     * the set is empty and the objective gets no difference terms.
     */
    Set<Integer> getDistributionIndices() {
        Set<Integer> indices = Sets.newHashSet();
        for (Pair<Integer, Integer> pair : pairs.values()) {
            indices.add(pair.getLeft());
            indices.add(pair.getRight());
        }
        return indices;
    }

    @Override
    Set<DecisionVariable> getLimitedVariablesForResource(String resourceId) {
        return maxWorkProblem.getLimitedVariablesForResource(resourceId);
    }

    @Override
    int getVariableCount() {
        // Two slots per base variable (the limited one and its unlimited copy) plus two per
        // resource pair; e.g. 4 base variables and 3 resources give 8 + 2·3 = 14.
        return maxWorkProblem.getVariableCount() * 2 + 2 * pairs.size();
    }

    Iterable<Pair<IWorkResource, IWorkResource>> getResourcePairs() {
        // Copies the keys into a new list in insertion order, so callers iterate a snapshot rather
        // than the map itself.
        return Lists.newArrayList(pairs.keySet());
    }

    int getPairCount() {
        return pairs.size();
    }

    Pair<Integer, Integer> getDistributionIndices(Pair<IWorkResource, IWorkResource> resourcePair) {
        // Returns null for a pair that is not in the map, including a stored pair given in reverse
        // order, because pair equality respects left and right.
        return pairs.get(resourcePair);
    }

    Set<DecisionVariable> getUnlimitedDecisionVariables(final String resourceId) {
        // Returns a live filtered view of the unlimited copies whose resource id matches; an
        // unknown id yields an empty set. resourceId must be non-null, since equals is called on
        // it.
        return Sets.filter(overbookedVariables, new Predicate<DecisionVariable>() {

            @Override
            public boolean apply(DecisionVariable decisionVariable) {
                return resourceId.equals(decisionVariable.getResource().getId());
            }
        });
    }

    Set<DecisionVariable> getLimitedVariables() {
        return maxWorkProblem.getWorkDecisionVariables();
    }

    double getValidWork() {
        return validWork;
    }

    static DistributeOverbookProblem create(MaximizeWorkProblem maxWorkProblem, float[] validSlotSolution) {
        return new DistributeOverbookProblem(createOverbookVariables(maxWorkProblem.getWorkDecisionVariables()),
                createResourcePairMap(maxWorkProblem), RmUtils.sum(validSlotSolution), maxWorkProblem);
    }

    private static LinkedHashMap<Pair<IWorkResource, IWorkResource>, Pair<Integer, Integer>> createResourcePairMap(MaximizeWorkProblem problem) {
        // With fewer than two resources no pair can be formed, so an empty map is returned before
        // any generator is built.
        if (problem.getResources().size() < 2) {
            return Maps.newLinkedHashMap();
        }

        LinkedHashMap<Pair<IWorkResource, IWorkResource>, Pair<Integer, Integer>> resourcePairMap = Maps.newLinkedHashMap();
        CombinationGenerator<IWorkResource> generator = new CombinationGenerator<IWorkResource>(problem.getResources(), 2);
        while (generator.hasMore()) {
            List<IWorkResource> nextPair = generator.nextCombinationAsList();
            // Indices start after twice the base variable count and advance by two per pair; with
            // 4 base variables the first pair gets (8, 9) and the second (10, 11).
            int nextIndex = problem.getVariableCount() * 2 + resourcePairMap.size() * 2;
            // Each combination is stored once, in the generator's element order; the reversed pair
            // is never added.
            resourcePairMap.put(new ImmutablePair<IWorkResource, IWorkResource>(nextPair.get(0), nextPair.get(1)),
                    new ImmutablePair<Integer, Integer>(nextIndex, nextIndex + 1));
        }
        return resourcePairMap;
    }

    private static Set<DecisionVariable> createOverbookVariables(Set<DecisionVariable> limitedVariables) {
        Set<DecisionVariable> unlimitedVariables = Sets.newHashSet();
        for (DecisionVariable limitedVariable : limitedVariables) {
            // Each copy keeps the resource, type, item, group and stage but shifts the index by
            // the number of limited variables; e.g. index 2 of 5 becomes 7.
            unlimitedVariables.add(new DecisionVariable(limitedVariable.getResource(), limitedVariable.getResourceType(),
                    limitedVariable.getProcessingItem(), limitedVariables.size() + limitedVariable.getIndex(), limitedVariable.getResourceGroup(),
                    limitedVariable.getProcessingStage()));
        }
        return unlimitedVariables;
    }
}
