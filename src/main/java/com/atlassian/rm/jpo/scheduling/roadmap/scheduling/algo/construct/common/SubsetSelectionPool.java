/*
 * Presents a fixed subset of a mutable group's resources as a resource pool. Its id and sort key
 * come from the group, while its resource set is the one passed in when the pool is built.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * A pool of some of the resources of a mutable group.
 */
@Immutable
public class SubsetSelectionPool implements IMutableResourcePool
{
    private final IMutableResourceGroup group;
    private final Set<IMutableResource> resources;

    public SubsetSelectionPool(final IMutableResourceGroup group, final Set<IMutableResource> resources)
    {
        this.group = group;
        // The set is copied into an immutable set. Later changes to the caller's set do not reach
        // the pool, and callers of getMutableResources cannot change it.
        this.resources = ImmutableSet.copyOf(resources);
    }

    @Override
    public String getId()
    {
        // The pool reports the group's id, so pools over the same group cannot be told apart by
        // id.
        return group.getId();
    }

    @Override
    public String getSortKey()
    {
        return group.getSortKey();
    }

    @Override
    public IMutableResourceGroup getMutableResourceGroup()
    {
        return group;
    }

    @Override
    public Set<IMutableResource> getMutableResources()
    {
        return resources;
    }

    @Override
    public String toString()
    {
        return "SubsetSelectionPool [group=" + group.getId() + ", resources=" + resources + "]";
    }
}
