/*
 * Decorates another restriction so that each answer is limited to the groups whose ids it holds.
 * Pools, group ids, resources and mutable pools are filtered by id before or after the call to the
 * wrapped restriction. Stage-task restrictions get the same wrapper, so sub-tasks are narrowed
 * too. The work slot index passes through unchanged.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.AssignmentResource;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Narrows another restriction to the pools of the given groups.
 */
@Immutable
public class GroupAssignmentRestriction implements AssignmentRestriction
{
    private final AssignmentRestriction wrapped;
    /**
     * Copied once, so later changes to the caller's set do not change the narrowing.
     */
    private final Set<String> groupIds;

    public GroupAssignmentRestriction(final AssignmentRestriction wrapped, final Set<String> groupIds)
    {
        this.wrapped = wrapped;
        this.groupIds = ImmutableSet.copyOf(groupIds);
    }

    @Override
    public Set<IMutableResourcePool> filterMutableResourcePools(final Set<IMutableResourceGroup> mutableResourceGroups)
    {
        // Groups outside the ids are dropped before delegating, so the wrapped restriction never
        // builds mutable pools for them.
        return wrapped.filterMutableResourcePools(RmIdentifiableUtils.getElementsWithIds(groupIds, mutableResourceGroups));
    }

    @Override
    public Set<IResourcePool> getResourcePools()
    {
        // A pool's id is its group's id, so this keeps the wrapped pools of the listed groups.
        // Example: wrapped pools A and B with ids {A, C} give only A.
        return RmIdentifiableUtils.getElementsWithIds(groupIds, wrapped.getResourcePools());
    }

    @Override
    public Optional<Integer> getWorkSlotIndex()
    {
        return wrapped.getWorkSlotIndex();
    }

    @Override
    public Set<String> getResourceGroupIds()
    {
        // Sets.intersection returns a live view; copying it into a new set detaches the result
        // from both inputs.
        return Sets.newHashSet(Sets.intersection(wrapped.getResourceGroupIds(), groupIds));
    }

    @Override
    public Optional<AssignmentRestriction> getStageTaskResourceRestriction(final String stageTaskId)
    {
        final Optional<AssignmentRestriction> stageTaskRestriction = wrapped.getStageTaskResourceRestriction(stageTaskId);
        if (!stageTaskRestriction.isPresent())
        {
            return Optional.absent();
        }
        // Wrapping the sub-task restriction with the same ids keeps sub-tasks inside the narrowed
        // groups.
        return Optional.<AssignmentRestriction>of(new GroupAssignmentRestriction(stageTaskRestriction.get(), groupIds));
    }

    @Override
    public Set<AssignmentResource> filterResources(final Set<AssignmentResource> skillRelevantResources)
    {
        // The wrapped filter runs first; then only resources whose id belongs to a narrowed pool
        // are kept.
        return RmIdentifiableUtils.getElementsWithIds(RmIdentifiableUtils.getIds(getResources()),
                wrapped.filterResources(skillRelevantResources));
    }

    @Override
    public Set<IWorkResource> getResources()
    {
        // A new set is built from the narrowed pools on every call, so callers may change the
        // returned set.
        final Set<IWorkResource> resources = Sets.newHashSet();
        for (final IResourcePool pool : getResourcePools())
        {
            resources.addAll(pool.getResources());
        }
        return resources;
    }

    @Override
    public String toString()
    {
        return "GroupAssignmentRestriction [groupIds=" + groupIds + ", wrapped=" + wrapped + "]";
    }
}
