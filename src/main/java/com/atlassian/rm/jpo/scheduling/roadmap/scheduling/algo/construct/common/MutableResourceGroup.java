/*
 * Wraps a resource group for scheduling. The factory creates one MutableResource per group
 * resource, keyed by resource id. The immutable resource set is built once from those wrappers.
 * Scheduling adds each assignment's work units to the slot of the matching wrapper.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IWorkAssignment;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * Default {@link IMutableResourceGroup}; it starts with the full capacity of its group.
 */
@NotThreadSafe
public class MutableResourceGroup implements IMutableResourceGroup
{
    private final IResourceGroup group;
    private final Map<String, MutableResource> resources;
    private final Set<IMutableResource> resourceSet;

    /**
     * Private constructor, so instances come only from the factory method.
     */
    private MutableResourceGroup(final IResourceGroup group, final Map<String, MutableResource> resources)
    {
        this.group = group;
        this.resources = resources;
        // The copy is taken once, and getMutableResources always returns this same set.
        this.resourceSet = ImmutableSet.<IMutableResource>copyOf(resources.values());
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
    public IResourceGroup getResourceGroup()
    {
        return group;
    }

    @Override
    public Set<IMutableResource> getMutableResources()
    {
        return resourceSet;
    }

    /**
     * Assignments of resources outside the group are rejected.
     */
    @Override
    public void schedule(final Set<? extends IWorkAssignment> workAssignments)
    {
        for (final IWorkAssignment assignment : workAssignments)
        {
            final MutableResource resource = resources.get(assignment.getResource().getId());
            // Throws IllegalArgumentException for a foreign resource. Assignments already iterated
            // over have been applied by then and stay applied.
            Preconditions.checkArgument(resource != null, "resource %s is not in group %s", assignment.getResource().getId(), getId());
            resource.assign(assignment.getWorkSlot().getIndex(), assignment.getAssignedWorkUnits());
        }
    }

    @Override
    public String toString()
    {
        return "MutableResourceGroup [" + group.getId() + "]";
    }

    /**
     * Every wrapper starts with no assigned work, so free work equals each slot's full capacity.
     */
    public static IMutableResourceGroup createMutableResourceGroup(final IResourceGroup group)
    {
        final Map<String, MutableResource> resources = Maps.newHashMap();
        for (final IWorkResource resource : group.getResources())
        {
            // Keyed by resource id, so a second resource with the same id replaces the first.
            resources.put(resource.getId(), new MutableResource(resource, group));
        }
        return new MutableResourceGroup(group, resources);
    }
}
