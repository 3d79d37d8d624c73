/*
 * Presents every resource of a mutable group as a resource pool. Each query is handed on to the
 * group, so the pool reflects the group's resources at the time it is asked, not a snapshot taken
 * at construction.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * A pool of all resources of a mutable group.
 */
@Immutable
public class WholeGroupPool implements IMutableResourcePool
{
    private final IMutableResourceGroup group;

    public WholeGroupPool(final IMutableResourceGroup group)
    {
        this.group = group;
    }

    @Override
    public String getId()
    {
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
        // Returns the group's own set on each call, unlike the subset pool, which holds a copy
        // made when it was built.
        return group.getMutableResources();
    }

    @Override
    public String toString()
    {
        return "WholeGroupPool [group=" + group.getId() + "]";
    }
}
