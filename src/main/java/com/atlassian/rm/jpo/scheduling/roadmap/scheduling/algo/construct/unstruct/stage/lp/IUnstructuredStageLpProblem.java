package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.stage.lp;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IResourceToTypeWeightVariable;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.IHasResourceTypes;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.PrimitivesMap;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The LP of one stage of an unstructured item in one work slot of one group: how much work each
 * resource gives to each resource type, within the resources' free work and the work open per
 * type. The id is the item's id.
 */
public interface IUnstructuredStageLpProblem extends IIdentifiable, IHasResourceTypes
{
    /**
     * One variable per resource and resource type it can give work to. A variable's position in
     * this list is the index used by the index getters.
     */
    List<IResourceToTypeWeightVariable> getAssignmentVariables();

    IResourceToTypeWeightVariable getAssignmentVariable(int index);

    int getVariableCount();

    PositivePrimitivesMap<IResourceType> getResourceTypeLimits();

    PositivePrimitivesMap<IMutableResource> getWorkResourceLimits();

    PrimitivesMap<IMutableResource> getResourceCost();

    /**
     * Returns indices into the assignment variables. A resource with no variable gets an empty
     * set, never null.
     */
    Set<Integer> getIndicesForWorkResource(IMutableResource workResource);

    Set<Integer> getIndicesForResourceType(IResourceType resourceType);

    Map<IResourceType, Set<Integer>> getResourceTypeIndices();

    Map<IMutableResource, Set<Integer>> getWorkResourceIndices();

    /**
     * The least total work of a solution.
     */
    float getMinWorkLoad();

    /**
     * The most total work a solution can hold.
     */
    float getMaxWorkLoad();

    IEpisode getProjectEpisode();
}
