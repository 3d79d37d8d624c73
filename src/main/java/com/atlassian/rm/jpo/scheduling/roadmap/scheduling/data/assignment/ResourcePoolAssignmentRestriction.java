/*
 * Base restriction backed by a fixed set of pools and an optional work slot index. The group ids
 * are the pool ids, and the allowed resources are the union of the pools' resources. Both filter
 * methods match candidates against these by id. It never has a stage-task restriction;
 * GroupAssignmentRestriction can wrap it to narrow the groups.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.SubsetSelectionPool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.AssignmentResource;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * An item may use the resources of the given pools, optionally committed to one work slot.
 */
@Immutable
public class ResourcePoolAssignmentRestriction implements AssignmentRestriction
{
    private final Set<IResourcePool> pools;
    private final Optional<Integer> workSlotIndex;

    public ResourcePoolAssignmentRestriction(final Set<IResourcePool> pools)
    {
        // An absent index means the item is not committed to a work slot.
        this(pools, Optional.<Integer>absent());
    }

    public ResourcePoolAssignmentRestriction(final Set<IResourcePool> pools, final Optional<Integer> workSlotIndex)
    {
        // unmodifiableSet wraps the set without copying it, so the caller's set must stay
        // unchanged or this restriction changes with it.
        this.pools = Collections.unmodifiableSet(pools);
        this.workSlotIndex = workSlotIndex;
    }

    /**
     * Pools whose group is not among the mutable groups are left out.
     */
    @Override
    public Set<IMutableResourcePool> filterMutableResourcePools(final Set<IMutableResourceGroup> mutableResourceGroups)
    {
        final Set<IMutableResourcePool> mutablePools = Sets.newHashSet();
        for (final IResourcePool pool : pools)
        {
            // Pools match groups by id because a pool's id is its group's id; a pool with no
            // matching mutable group adds nothing.
            final Optional<IMutableResourceGroup> group = RmIdentifiableUtils.tryFindElementWithId(pool.getId(), mutableResourceGroups);
            if (group.isPresent())
            {
                // The mutable pool gets only those mutable resources of the group whose ids are
                // among this pool's resources. Example: pool P with r1 and r2, checked against
                // mutable group P with r1, r2 and r3, gives a pool over r1 and r2.
                mutablePools.add(new SubsetSelectionPool(group.get(),
                        RmIdentifiableUtils.getElementsWithIds(RmIdentifiableUtils.getIds(pool.getResources()), group.get().getMutableResources())));
            }
        }
        return mutablePools;
    }

    @Override
    public Set<IResourcePool> getResourcePools()
    {
        return pools;
    }

    @Override
    public Optional<Integer> getWorkSlotIndex()
    {
        return workSlotIndex;
    }

    @Override
    public Set<String> getResourceGroupIds()
    {
        // One id per pool; pools with the same id give a single entry.
        return RmIdentifiableUtils.getIds(pools);
    }

    @Override
    public Optional<AssignmentRestriction> getStageTaskResourceRestriction(final String stageTaskId)
    {
        // Always absent, since this restriction holds no per-sub-task data.
        return Optional.absent();
    }

    @Override
    public Set<AssignmentResource> filterResources(final Set<AssignmentResource> skillRelevantResources)
    {
        // Keeps the given resources whose id belongs to any pool, so resources outside all pools
        // are dropped even when their skills fit.
        return RmIdentifiableUtils.getElementsWithIds(RmIdentifiableUtils.getIds(getResources()), skillRelevantResources);
    }

    @Override
    public Set<IWorkResource> getResources()
    {
        // A new set on every call, holding the union of all pools' resources.
        final Set<IWorkResource> resources = Sets.newHashSet();
        for (final IResourcePool pool : pools)
        {
            resources.addAll(pool.getResources());
        }
        return resources;
    }

    @Override
    public String toString()
    {
        return "ResourcePoolAssignmentRestriction [pools=" + pools + ", workSlotIndex=" + workSlotIndex + "]";
    }
}
