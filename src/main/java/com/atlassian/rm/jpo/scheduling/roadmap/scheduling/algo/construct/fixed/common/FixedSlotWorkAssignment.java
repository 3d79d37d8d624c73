/*
 * Records one amount of work that a resource gives to one resource type of an item, in one
 * processing stage, inside one committed work slot. It keeps both the demand id and the owning
 * item, because work done for a sub-task is named by the sub-task's id while still belonging to
 * its parent item.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;

import javax.annotation.concurrent.Immutable;

/**
 * Work assigned in a committed work slot. The item id is the id the work is demanded under: the
 * item's own id, or the id of the sub-task.
 */
@Immutable
public class FixedSlotWorkAssignment implements IWorkAssignment
{
    /**
     * Filters by demand compare this id with the item id or with sub-task ids. Grouping by item
     * uses the processing item's own id instead.
     */
    private final String itemId;
    private final IProcessingItem item;
    private final IWorkResource resource;
    private final IResourceType resourceType;
    private final IProcessingStage stage;
    private final IWorkSlot workSlot;
    /**
     * The period retransformer builds these only for amounts of at least 0.01, so smaller amounts
     * from the solver never appear here.
     */
    private final float workUnits;

    public FixedSlotWorkAssignment(final String itemId, final IProcessingItem item, final IWorkResource resource,
            final IResourceType resourceType, final IProcessingStage stage, final IWorkSlot workSlot, final float workUnits)
    {
        this.itemId = itemId;
        this.item = item;
        this.resource = resource;
        this.resourceType = resourceType;
        this.stage = stage;
        this.workSlot = workSlot;
        this.workUnits = workUnits;
    }

    public String getItemId()
    {
        return itemId;
    }

    public IProcessingItem getProcessingItem()
    {
        return item;
    }

    @Override
    public IWorkResource getResource()
    {
        return resource;
    }

    @Override
    public IResourceType getResourceType()
    {
        return resourceType;
    }

    @Override
    public IProcessingStage getProcessingStage()
    {
        return stage;
    }

    @Override
    public IWorkSlot getWorkSlot()
    {
        return workSlot;
    }

    @Override
    public float getAssignedWorkUnits()
    {
        return workUnits;
    }

    @Override
    public String toString()
    {
        // Prints the resource and resource type by id only, which keeps the text short.
        return "FixedSlotWorkAssignment [item=" + itemId + ", resource=" + resource.getId() + ", type=" + resourceType.getId()
                + ", units=" + workUnits + "]";
    }
}
