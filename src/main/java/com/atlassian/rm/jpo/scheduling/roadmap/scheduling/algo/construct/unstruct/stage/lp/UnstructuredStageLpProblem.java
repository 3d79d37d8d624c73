/*
 * Holds one stage LP for a slot: the variables pair a resource with one of its types that still
 * has open work, and their positions are the indices every other index map refers to. tryCreate
 * builds the variables from the resource and type limits in sort order and caps the minimal load.
 * The constructor then derives from that order the index sets per type and per resource, which the
 * optimization data creator uses to build its constraint rows.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.stage.lp;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IResourceToTypeWeightVariable;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.ResourceToTypeWeightVariable;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.RmSortableUtils;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.PrimitivesMap;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IUnstructuredStageLpProblem}: one variable per resource and open resource type it
 * has, in sort order.
 */
@Immutable
public class UnstructuredStageLpProblem implements IUnstructuredStageLpProblem
{
    private final String id;
    /**
     * Position in this list is the variable's index in the LP and in the solver's result array.
     */
    private final List<IResourceToTypeWeightVariable> variables;
    /**
     * Open work per type for the stage, used as the per-type upper bound.
     */
    private final PositivePrimitivesMap<IResourceType> typeLimits;
    /**
     * Free work per resource in the slot, used as the per-resource upper bound.
     */
    private final PositivePrimitivesMap<IMutableResource> resourceLimits;
    private final PrimitivesMap<IMutableResource> resourceCosts;
    private final Map<IResourceType, Set<Integer>> typeIndices;
    private final Map<IMutableResource, Set<Integer>> resourceIndices;
    private final float minWorkLoad;
    private final IEpisode episode;

    private UnstructuredStageLpProblem(final String id, final List<IResourceToTypeWeightVariable> variables,
            final PositivePrimitivesMap<IResourceType> typeLimits, final PositivePrimitivesMap<IMutableResource> resourceLimits,
            final PrimitivesMap<IMutableResource> resourceCosts, final float minWorkLoad, final IEpisode episode)
    {
        this.id = id;
        // A copied immutable list, so the indices stay fixed even if the caller's list changes
        // later.
        this.variables = ImmutableList.copyOf(variables);
        this.typeLimits = typeLimits;
        this.resourceLimits = resourceLimits;
        this.resourceCosts = resourceCosts;
        this.minWorkLoad = minWorkLoad;
        this.episode = episode;
        final Map<IResourceType, Set<Integer>> types = Maps.newHashMap();
        final Map<IMutableResource, Set<Integer>> resources = Maps.newHashMap();
        // Both maps are filled from the same variable positions, so each index is in exactly one
        // type's set and exactly one resource's set.
        for (int i = 0; i < variables.size(); i++)
        {
            RmUtils.addToKeyedSets(types, variables.get(i).getResourceType(), i);
            RmUtils.addToKeyedSets(resources, variables.get(i).getMutableResource(), i);
        }
        this.typeIndices = Collections.unmodifiableMap(types);
        this.resourceIndices = Collections.unmodifiableMap(resources);
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public List<IResourceToTypeWeightVariable> getAssignmentVariables()
    {
        return variables;
    }

    @Override
    public IResourceToTypeWeightVariable getAssignmentVariable(final int index)
    {
        return variables.get(index);
    }

    @Override
    public int getVariableCount()
    {
        return variables.size();
    }

    @Override
    public PositivePrimitivesMap<IResourceType> getResourceTypeLimits()
    {
        return typeLimits;
    }

    @Override
    public PositivePrimitivesMap<IMutableResource> getWorkResourceLimits()
    {
        return resourceLimits;
    }

    @Override
    public PrimitivesMap<IMutableResource> getResourceCost()
    {
        return resourceCosts;
    }

    @Override
    public Set<Integer> getIndicesForWorkResource(final IMutableResource workResource)
    {
        // An empty set instead of null for a resource without variables, so callers can iterate
        // without a check.
        return Optional.fromNullable(resourceIndices.get(workResource)).or(Collections.<Integer>emptySet());
    }

    @Override
    public Set<Integer> getIndicesForResourceType(final IResourceType resourceType)
    {
        return Optional.fromNullable(typeIndices.get(resourceType)).or(Collections.<Integer>emptySet());
    }

    @Override
    public Map<IResourceType, Set<Integer>> getResourceTypeIndices()
    {
        return typeIndices;
    }

    @Override
    public Map<IMutableResource, Set<Integer>> getWorkResourceIndices()
    {
        return resourceIndices;
    }

    @Override
    public Set<IResourceType> getResourceTypes()
    {
        // Only types that at least one resource can work on, which may be fewer than the keys of
        // the type limits.
        return typeIndices.keySet();
    }

    @Override
    public float getMinWorkLoad()
    {
        return minWorkLoad;
    }

    /**
     * All open work of the stage, or all free work of the resources if that is less.
     */
    @Override
    public float getMaxWorkLoad()
    {
        // The total work can exceed neither all open work nor all free work: with type limits
        // summing to 10 and free work summing to 6 the maximum is 6.
        return Math.min(typeLimits.getValueSum(), resourceLimits.getValueSum());
    }

    @Override
    public IEpisode getProjectEpisode()
    {
        return episode;
    }

    @Override
    public String toString()
    {
        return "UnstructuredStageLpProblem [id=" + id + ", typeLimits=" + typeLimits + ", resourceLimits=" + resourceLimits + "]";
    }

    /**
     * Absent when no resource has free work of an open type. The minimal work load is capped at
     * the maximal one.
     */
    public static Optional<UnstructuredStageLpProblem> tryCreate(final String itemId, final IProcessingStage stage,
            final PositivePrimitivesMap<IResourceType> typeLimits, final PositivePrimitivesMap<IMutableResource> resourceLimits,
            final PrimitivesMap<IMutableResource> resourceCosts, final float minWorkLoad, final IEpisode episode)
    {
        final List<IResourceToTypeWeightVariable> collected = Lists.newArrayList();
        // Sorting resources and then types fixes the variable order, so equal inputs always give
        // equal indices.
        for (final IMutableResource resource : RmSortableUtils.sort(resourceLimits.keySet()))
        {
            // A resource gets one variable per type that it has and that still has open work;
            // resources without such a type get none.
            for (final IResourceType type : RmSortableUtils.sort(Sets.intersection(resource.getResourceTypes(), typeLimits.keySet())))
            {
                collected.add(new ResourceToTypeWeightVariable(resource, type, stage));
            }
        }
        // Absent when no resource can work on any open type, which makes the caller skip the stage
        // in this slot.
        if (collected.isEmpty())
        {
            return Optional.absent();
        }
        // The same bound as getMaxWorkLoad; capping the minimal load at it means a minimal load of
        // 8 against a maximum of 6 becomes 6, so the load bound itself does not rule the LP out.
        final float maxWorkLoad = Math.min(typeLimits.getValueSum(), resourceLimits.getValueSum());
        return Optional.of(new UnstructuredStageLpProblem(itemId, collected, typeLimits, resourceLimits, resourceCosts,
                Math.min(minWorkLoad, maxWorkLoad), episode));
    }
}
