/*
 * Pairs a resource group with a chosen set of its work resources and the resource types derived
 * from that set. The one-argument constructor takes the whole group's resources, and the
 * two-argument one takes any selected set. The type set is computed once, in the constructor. The
 * id comes from the group, so two pools on the same group with different selections report the
 * same id but are not equal.
 */
package com.alnono.roadmap.scheduling.data.assignment;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.alnono.roadmap.scheduling.data.resources.IResourceGroup;
import com.alnono.roadmap.scheduling.data.resources.IWorkResource;
import com.alnono.roadmap.scheduling.data.work.IResourceType;
import com.alnono.roadmap.scheduling.util.RmSchedulingUtils;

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

    public ResourcePool(final IResourceGroup resourceGroup)
    {
        // The group is dereferenced here before the delegated constructor's null check runs, so a
        // null group fails with a plain NullPointerException instead of the precondition message.
        this(resourceGroup, resourceGroup.getResources());

    }

    public ResourcePool(final IResourceGroup resourceGroup, final Set<IWorkResource> selectedResources)
    {
        Preconditions.checkNotNull(resourceGroup, "resourceGroup must not be null");
        Preconditions.checkNotNull(selectedResources, "resource set must not be null");
        this.resourceGroup = resourceGroup;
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

    @Override
    public final int hashCode()
    {
        // Hash code and equals both read every instance field by reflection, including the derived
        // type set. Both are final, so subclasses keep this contract.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public final boolean equals(final Object obj)
    {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString()
    {
        return "ResourcePool [resourceGroup=" + resourceGroup + ", resources=" + Joiner.on(",").join(resources) + "]";
    }

}
