/*
 * Builds a pool restriction with one pool per group and no committed work slot.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.util.RmSortableUtils;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * An item that may be assigned to all resources of any of the given groups.
 */
@Immutable
public class MultiResourceGroupAssignment extends ResourcePoolAssignmentRestriction
{
    public MultiResourceGroupAssignment(final Set<IResourceGroup> groups)
    {
        super(createPools(groups));
    }

    private static Set<IResourcePool> createPools(final Set<IResourceGroup> groups)
    {
        // A linked set keeps the order returned by RmSortableUtils.sort, so the pools iterate in a
        // fixed order instead of the order of the given set.
        final Set<IResourcePool> pools = Sets.newLinkedHashSet();
        for (final IResourceGroup group : RmSortableUtils.sort(groups))
        {
            pools.add(new ResourcePool(group));
        }
        return pools;
    }
}
