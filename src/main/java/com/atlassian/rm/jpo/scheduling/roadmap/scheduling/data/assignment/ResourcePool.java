/*
 * Pairs a resource group with the subset of its resources chosen for scheduling, and computes the
 * merged resource types of that subset once at construction. Equality is reflection-based over all
 * three fields, so two pools of the same group are equal only when their resource sets also match.
 * getId, by contrast, returns just the group's id.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util.RmSchedulingUtils;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Immutable
public class ResourcePool implements IResourcePool
{
    private final IResourceGroup resourceGroup;
    private final Set<IWorkResource> resources;
    private final Set<IResourceType> availableTypes;

    /**
     * Uses every resource of the group.
     */
    public ResourcePool(IResourceGroup resourceGroup)
    {
        this(resourceGroup, resourceGroup.getResources());
    }

    public ResourcePool(IResourceGroup resourceGroup, Set<IWorkResource> selectedResources)
    {
        Preconditions.checkNotNull(resourceGroup, "resourceGroup must not be null");
        Preconditions.checkNotNull(selectedResources, "resource set must not be null");

        this.resourceGroup = resourceGroup;
        // Stored as given, not copied. The merged types are computed from it once here rather than
        // on each call.
        this.resources = selectedResources;
        this.availableTypes = RmSchedulingUtils.getMergedResourceTypes(selectedResources);
    }

    @Override
    public String getId()
    {
        return resourceGroup.getId();
    }

    @Override
    public Set<IWorkResource> getResources()
    {
        return resources;
    }

    @Override
    public IResourceGroup getResourceGroup()
    {
        return resourceGroup;
    }

    @Override
    public Set<IResourceType> getResourceTypes()
    {
        return availableTypes;
    }

    /**
     * Final, so subclasses cannot change identity. The hash covers the group, the resources and
     * the types together, so a pool's sets must not change while it sits in a hash-based set.
     */
    @Override
    public final int hashCode()
    {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public final boolean equals(Object obj)
    {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString()
    {
        // Lists the resources comma-joined after the group's own string form.
        return "ResourcePool [resourceGroup=" + resourceGroup + ", resources=" + Joiner.on(",").join(resources) + "]";
    }

}
