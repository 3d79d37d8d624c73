/*
 * Extends an unstructured stage LP problem with balance variables. createInstance sorts the
 * problem's resource types, enumerates every unordered pair of them and reserves three new
 * variable indices per pair, numbered right after the wrapped problem's variables. All other
 * queries are passed straight to the wrapped problem, so only the variable count and the balance
 * map differ from it. With three resource types and ten wrapped variables, the pairs get indices
 * 10–12, 13–15 and 16–18, and getVariableCount reports 19.
 */
package com.alnono.roadmap.scheduling.algo.construct.unstruct.stage.lp;

import com.google.common.collect.Maps;
import com.alnono.roadmap.scheduling.algo.construct.common.IMutableResource;
import com.alnono.roadmap.scheduling.algo.construct.common.IResourceToTypeWeightVariable;
import com.alnono.roadmap.scheduling.data.time.IEpisode;
import com.alnono.roadmap.scheduling.data.work.IResourceType;
import com.alnono.util.RmSortableUtils;
import com.alnono.util.collection.PositivePrimitivesMap;
import com.alnono.util.collection.PrimitivesMap;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

import org.uncommons.maths.combinatorics.CombinationGenerator;

@Immutable
public class BalancedStageLpProblem implements IUnstructuredStageLpProblem
{

    /**
     * Reports the assignment variables, limits, indices and costs unchanged; nothing in this class
     * modifies it.
     */
    private final IUnstructuredStageLpProblem wrapped;
    /**
     * Maps each two-element list of resource types to the three consecutive indices reserved for
     * that pair; the map is empty when there are fewer than two resource types.
     */
    private final Map<List<IResourceType>, int[]> balanceVarIndices;

    BalancedStageLpProblem(IUnstructuredStageLpProblem wrapped,
                           Map<List<IResourceType>, int[]> balanceVarIndices)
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
    public IResourceToTypeWeightVariable getAssignmentVariable(int index)
    {
        return wrapped.getAssignmentVariable(index);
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
        // Each pair owns exactly three indices, so the total is the wrapped count plus three per
        // map entry; with no pairs this equals the wrapped count.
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

    public Map<List<IResourceType>, int[]> getBalanceVarMap()
    {
        return balanceVarIndices;
    }

    /**
     * Equals the index of the first balance variable, since createMap starts numbering there.
     */
    public int getAssignmentVariableCount()
    {
        return wrapped.getVariableCount();
    }

    @Override
    public IEpisode getProjectEpisode()
    {
        return wrapped.getProjectEpisode();
    }


    /**
     * @return a balanced stage lp problem from the wrapped
     */
    public static BalancedStageLpProblem createInstance(IUnstructuredStageLpProblem lpProblem)
    {
        Map<List<IResourceType>, int[]> balanceVarIndices = createMap(lpProblem);

        BalancedStageLpProblem instance = new BalancedStageLpProblem(lpProblem, balanceVarIndices);

        return instance;
    }


    private static Map<List<IResourceType>, int[]> createMap(IUnstructuredStageLpProblem lpProblem)
    {
        Map<List<IResourceType>, int[]> map = Maps.newHashMap();

        // Sorting fixes the order in which the generator takes the types, and so the order of the
        // two elements inside each pair key.
        List<IResourceType> skills = RmSortableUtils.sort(lpProblem.getResourceTypes());

        // One type or none gives no pair to balance, and the variable count stays that of the
        // wrapped problem.
        if (skills.size() < 2)
        {
            // no balance needed
            return map;
        }

        // Yields every unordered pair once; n types give n·(n−1)/2 pairs, so four types give six
        // pairs and 18 extra variables.
        CombinationGenerator<IResourceType> generator = new CombinationGenerator<IResourceType>(skills, 2);

        // first variable is the next free variable
        int varCount = lpProblem.getVariableCount();

        // for each combination we need three new variables
        // additionally add a map from all pairs to the indices
        for (List<IResourceType> pair : generator)
        {
            int[] varIndices = new int[3];

            varIndices[0] = varCount;
            varCount++;

            varIndices[1] = varCount;
            varCount++;

            varIndices[2] = varCount;
            varCount++;

            map.put(pair, varIndices);
        }

        return map;
    }

}
