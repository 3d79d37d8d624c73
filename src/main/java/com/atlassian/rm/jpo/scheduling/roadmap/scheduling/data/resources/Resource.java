/*
 * A team member that exposes its resource types as the keys of its type supply map and answers
 * every per-slot question by delegating to one IWorkSlotFunction. equals is not overridden, so
 * sets such as the one ResourceGroups.getResources builds remove duplicates only when they are the
 * same object.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.collection.ImmutableNonEmptyPositivePrimitivesMap;
import com.google.common.base.Preconditions;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IWorkResource}; its availability comes from a work slot function.
 */
@Immutable
public class Resource implements IWorkResource
{
    private final String id;
    private final String groupId;
    private final ImmutableNonEmptyPositivePrimitivesMap<IResourceType> typeSupplies;
    private final IWorkSlotFunction availability;
    private final String title;
    private final String sortKey;

    public Resource(final String id, final String groupId, final ImmutableNonEmptyPositivePrimitivesMap<IResourceType> typeSupplies,
            final IWorkSlotFunction availability, final String title, final String sortKey)
    {
        // Every reference except the title is checked; a null title prints as null in toString.
        this.id = Preconditions.checkNotNull(id, "id must not be null");
        this.groupId = Preconditions.checkNotNull(groupId, "group id must not be null");
        this.typeSupplies = Preconditions.checkNotNull(typeSupplies, "type supplies must not be null");
        this.availability = Preconditions.checkNotNull(availability, "availability must not be null");
        this.title = title;
        this.sortKey = Preconditions.checkNotNull(sortKey, "sort key must not be null");
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getSortKey()
    {
        return sortKey;
    }

    @Override
    public String getGroupId()
    {
        return groupId;
    }

    @Override
    public Set<IResourceType> getResourceTypes()
    {
        // ResourceGroup builds its type index from these keys, so a type with no supply entry is
        // never indexed for this resource.
        return typeSupplies.keySet();
    }

    @Override
    public ImmutableNonEmptyPositivePrimitivesMap<IResourceType> getTypeSupplies()
    {
        return typeSupplies;
    }

    @Override
    public float getUnassignedWorkInWorkSlot(final int slotIndex)
    {
        // The restricted amount comes from the same function through getRestrictedAvailability, so
        // the two may differ.
        return availability.getUnassignedWorkInWorkSlot(slotIndex);
    }

    @Override
    public float getRestrictedAvailability(final int slotIndex)
    {
        return availability.getRestrictedAvailability(slotIndex);
    }

    @Override
    public int getFirstRegularTimeStep()
    {
        return availability.getFirstRegularTimeStep();
    }

    @Override
    public boolean isPositiveEnding()
    {
        return availability.isPositiveEnding();
    }

    @Override
    public boolean isUnlimitedAvailable()
    {
        // Same answer as isPositiveEnding: a resource counts as unlimited when its availability
        // stays positive after its first regular time step.
        return availability.isPositiveEnding();
    }

    @Override
    public boolean isAvailableInWorkSlot(final int slotIndex)
    {
        // Any positive amount counts: 0.25 gives true, while 0 or a negative value gives false.
        return availability.getUnassignedWorkInWorkSlot(slotIndex) > 0f;
    }

    @Override
    public String toString()
    {
        return "Resource [id=" + id + ", title=" + title + ", group=" + groupId + "]";
    }
}
