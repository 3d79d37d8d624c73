/*
 * Wraps an unstructured stage LP problem and adds three balance variables for every unordered pair
 * of its resource types. All queries delegate unchanged to the wrapped problem, except the
 * variable count, which grows by three per pair. createInstance builds the pair-to-index map once,
 * numbering the new variables from the wrapped variable count upward. getAssignmentVariableCount
 * still reports the wrapped count, which marks where the balance variables begin. For example, 3
 * resource types give 3 pairs and 9 extra variables.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.stage.lp;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IResourceToTypeWeightVariable;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.RmSortableUtils;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.PrimitivesMap;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

import org.uncommons.maths.combinatorics.CombinationGenerator;

@Immutable
public class BalancedStageLpProblem implements IUnstructuredStageLpProblem
{
    private final IUnstructuredStageLpProblem wrapped;
    /**
     * Maps each pair of resource types, as a two-element list, to the indices of its three balance
     * variables.
     */
    private final Map<List<IResourceType>, int[]> balanceVarIndices;

    BalancedStageLpProblem(IUnstructuredStageLpProblem wrapped, Map<List<IResourceType>, int[]> balanceVarIndices)
    {
        this.wrapped = wrapped;
        this.balanceVarIndices = balanceVarIndices;
    }

    @Override
    public PrimitivesMap<IMutableResource> getResourceCost()
    {
        return wrapped.getResourceCost();
    }

    @Override
    public IResourceToTypeWeightVariable getAssignmentVariable(int i)
    {
        return wrapped.getAssignmentVariable(i);
    }

    @Override
    public List<IResourceToTypeWeightVariable> getAssignmentVariables()
    {
        return wrapped.getAssignmentVariables();
    }

    @Override
    public PositivePrimitivesMap<IResourceType> getResourceTypeLimits()
    {
        return wrapped.getResourceTypeLimits();
    }

    @Override
    public PositivePrimitivesMap<IMutableResource> getWorkResourceLimits()
    {
        return wrapped.getWorkResourceLimits();
    }

    @Override
    public Set<Integer> getIndicesForWorkResource(IMutableResource workResource)
    {
        return wrapped.getIndicesForWorkResource(workResource);
    }

    @Override
    public Set<Integer> getIndicesForResourceType(IResourceType resourceType)
    {
        return wrapped.getIndicesForResourceType(resourceType);
    }

    @Override
    public int getVariableCount()
    {
        // Three per pair: with 4 resource types there are 6 pairs, so 18 variables are added.
        return wrapped.getVariableCount() + 3 * balanceVarIndices.size();
    }

    @Override
    public Map<IResourceType, Set<Integer>> getResourceTypeIndices()
    {
        return wrapped.getResourceTypeIndices();
    }

    @Override
    public Map<IMutableResource, Set<Integer>> getWorkResourceIndices()
    {
        return wrapped.getWorkResourceIndices();
    }

    @Override
    public String getId()
    {
        return wrapped.getId();
    }

    @Override
    public float getMinWorkLoad()
    {
        return wrapped.getMinWorkLoad();
    }

    @Override
    public float getMaxWorkLoad()
    {
        return wrapped.getMaxWorkLoad();
    }

    @Override
    public Set<IResourceType> getResourceTypes()
    {
        return wrapped.getResourceTypes();
    }

    /**
     * Returns the stored map itself rather than a copy.
     */
    public Map<List<IResourceType>, int[]> getBalanceVarMap()
    {
        return balanceVarIndices;
    }

    /**
     * The wrapped count doubles as the index of the first balance variable.
     */
    public int getAssignmentVariableCount()
    {
        return wrapped.getVariableCount();
    }

    @Override
    public IEpisode getProjectEpisode() {
        return wrapped.getProjectEpisode();
    }

    public static BalancedStageLpProblem createInstance(IUnstructuredStageLpProblem lpProblem)
    {
        Map<List<IResourceType>, int[]> balanceVarIndices = createMap(lpProblem);
        return new BalancedStageLpProblem(lpProblem,
                balanceVarIndices);
    }

    private static Map<List<IResourceType>, int[]> createMap(IUnstructuredStageLpProblem lpProblem)
    {
        Map<List<IResourceType>, int[]> map = Maps.newHashMap();
        // Sorting fixes the order in which pairs are generated, so index assignment does not
        // depend on set iteration order.
        List<IResourceType> skills = RmSortableUtils.sort(lpProblem.getResourceTypes());
        // With fewer than two types there is no pair, so the map stays empty and the variable
        // count is unchanged.
        if (skills.size() < 2)
        {
            return map;
        }
        CombinationGenerator<IResourceType> generator = new CombinationGenerator<IResourceType>(
                skills, 2);
        int varCount = lpProblem.getVariableCount();
        // three balance variables per pair of resource types, appended after the wrapped variables
        for (List<IResourceType> pair : generator)
        {
            // Array initializer operands are evaluated left to right, so each pair gets three
            // consecutive ascending indices. A wrapped count of 20 gives 20, 21, 22 to the first
            // pair and 23, 24, 25 to the second.
            int[] varIndices = { varCount++, varCount++, varCount++ };
            map.put(pair, varIndices);
        }
        return map;
    }
}
